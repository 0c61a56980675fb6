// Stand-in for Minecraft's MoveControl: keeps the wanted position, moves nothing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private Vec3 wanted;

    public void m_6849_(double x, double y, double z, double speed) {
        this.wanted = new Vec3(x, y, z);
    }

    /** Host-only: the last wanted position, or null. */
    public Vec3 wanted() { return wanted; }
}
