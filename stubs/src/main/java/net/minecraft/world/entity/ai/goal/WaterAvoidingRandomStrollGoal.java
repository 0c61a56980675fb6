// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: picks a random spot nearby, walks nowhere.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Starts on every check, ignores water, and never walks, unlike Minecraft.
 */
public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final Mob mob;
    protected final double speed;
    private Vec3 wanted;

    public WaterAvoidingRandomStrollGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }

    @Override public boolean m_8036_() { wanted = m_7037_(); return wanted != null; }
    @Override public boolean m_8045_() { return wanted != null; }
    @Override public void m_8041_() { wanted = null; }

    protected Vec3 m_7037_() {
        return new Vec3(mob.m_20185_() + mob.m_217043_().m_188503_(21) - 10, mob.m_20186_(),
                mob.m_20189_() + mob.m_217043_().m_188503_(21) - 10);
    }
}
