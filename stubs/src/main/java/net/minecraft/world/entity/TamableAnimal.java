// Stand-in for Minecraft's TamableAnimal: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/**
 * Owner matches by UUID, even when not loaded.
 */
public abstract class TamableAnimal extends Mob {
    private UUID ownerId;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public UUID m_21805_() { return ownerId; }
    public void setOwnerId(UUID ownerId) { this.ownerId = ownerId; }
    public boolean m_21830_(LivingEntity entity) { return ownerId != null && ownerId.equals(entity.m_20148_()); }
}
