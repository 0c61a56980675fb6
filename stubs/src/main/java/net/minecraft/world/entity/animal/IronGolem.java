// Stand-in for Minecraft's IronGolem: only what the mod calls.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Stores anger but never acts on it.
 */
public class IronGolem extends Mob {
    private UUID angerTarget;
    private int angerTime;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    public void m_6925_(UUID target) { angerTarget = target; }
    public void m_7870_(int ticks) { angerTime = ticks; }
}
