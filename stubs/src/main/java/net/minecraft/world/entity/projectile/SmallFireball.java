// Stand-in for Minecraft's SmallFireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends AbstractHurtingProjectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    @Override
    protected void m_6532_(HitResult result) {
        // Sets no fire and deals no damage, unlike Minecraft.
        super.m_6532_(result);
        if (!m_9236_().f_46443_) m_146870_();
    }
}
