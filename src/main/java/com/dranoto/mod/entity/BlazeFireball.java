/*
 * A small fireball that hurts only living entities BlazeHandler.canHit allows for its player
 * owner, and sets them burning. Where it hits a block it places a BLAZE_FLAME block. Damage is
 * dealt only on the server and only when the owner is a Player; block placement needs a
 * ServerLevel.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.event.BlazeHandler;
import com.dranoto.mod.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public final class BlazeFireball extends SmallFireball
{
    public BlazeFireball(EntityType<? extends SmallFireball> type, Level level)
    {
        super(type, level);
    }

    @Override
    protected void m_5790_(EntityHitResult result)
    {
        if (this.m_9236_().f_46443_ || !(this.m_19749_() instanceof Player owner)) return;
        // Solo daña objetivos que BlazeHandler permite.
        if (!(result.m_82443_() instanceof LivingEntity victim)) return;
        if (!BlazeHandler.canHit(owner, victim)) return;
        // Fire for 3 is applied only when m_6469_ returns true for the 5.0 damage, so a hit that
        // is refused does not ignite the victim.
        if (victim.m_6469_(this.m_269291_().m_269453_(this, owner), 5.0F))
            victim.m_20254_(3);
    }

    @Override
    protected void m_8060_(BlockHitResult result)
    {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        // The flame goes in the neighbouring position on the side of the struck face, not in the
        // struck block. Placement is skipped unless that spot passes m_60795_ and the flame
        // state's m_60710_ check.
        BlockPos pos = result.m_82425_().m_121945_(result.m_82434_());
        BlockState state = ModBlocks.BLAZE_FLAME.get().m_49966_();
        if (!level.m_8055_(pos).m_60795_() || !state.m_60710_(level, pos)) return;
        level.m_46597_(pos, state);
        // Schedules a block tick for the new flame 60 ticks later.
        level.m_186460_(pos, ModBlocks.BLAZE_FLAME.get(), 60);
    }
}
