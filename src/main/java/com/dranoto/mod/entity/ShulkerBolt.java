/*
 * Implements an owned projectile that, on the non-f_46443_ side, re-aims at the entity named by
 * targetId on each m_8119_ call. It removes itself when it runs too long, when the owner stops
 * passing ShulkerHandler.isShulker, or when the target is gone or fails ShulkerHandler.canHit. On
 * an entity hit it deals 4 damage and adds the f_19620_ effect for ShulkerShell.LEVITATION_TICKS,
 * but only if that damage call returns true; any hit removes the bolt. targetId is stored under
 * ShulkerTarget, so homing survives save and load.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.race.ShulkerShell;
import com.dranoto.mod.registry.ModEntities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Homing projectile fired by a Shulker player.  It curves toward the intended
 * target and inflicts levitation on hit.
 */
public final class ShulkerBolt extends ThrowableItemProjectile {
    private UUID targetId;

    public ShulkerBolt(EntityType<? extends ShulkerBolt> type, Level level) { super(type, level); m_20242_(true); }

    public ShulkerBolt(Level level, Player player, LivingEntity target) {
        // Only the target's m_20148_ UUID is kept, not the entity, so m_8119_ looks it up through
        // ServerLevel.m_8791_ on every call.
        this(ModEntities.SHULKER_BOLT.get(), level); m_5602_(player);
        targetId = target.m_20148_();
        // Starts 0.15 below m_20188_, using m_20154_ scaled by 0.4 as its initial motion.
        m_6034_(player.m_20185_(), player.m_20188_() - 0.15D, player.m_20189_());
        m_20256_(player.m_20154_().m_82490_(0.4D));
    }

    @Override protected Item m_7881_() { return Items.f_42748_; }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            // Removed once f_19797_ passes 120, or when the owner is not a Player, fails m_6084_
            // or is no longer a Shulker by ShulkerHandler.isShulker.
            if (f_19797_ > 120 || !(m_19749_() instanceof Player player) || !player.m_6084_() || !ShulkerHandler.isShulker(player)) { m_146870_(); return; }
            Entity target = targetId != null && m_9236_() instanceof ServerLevel sl ? sl.m_8791_(targetId) : null;
            if (!(target instanceof LivingEntity living) || !ShulkerHandler.canHit(player, living)) { m_146870_(); return; }
            // Each call keeps 0.8 of the current motion and adds the steer vector, scaled 0.45 and
            // then 0.2, for a total factor of 0.09 toward the target's box center, so the turn
            // spreads over many calls instead of snapping.
            final Vec3 steer = target.m_20191_().m_82399_().m_82546_(m_20182_()).m_82541_().m_82490_(0.45D);
            m_20256_(m_20184_().m_82490_(0.8D).m_82549_(steer.m_82490_(0.2D)));
        }
        // super.m_8119_ runs on both sides after the motion update, so the new motion is used in
        // the same call.
        super.m_8119_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // The effect depends on m_6469_ returning true, so a hit the target rejects adds nothing;
        // removal below happens either way.
        if (!m_9236_().f_46443_ && m_19749_() instanceof Player player
                && result.m_82443_() instanceof LivingEntity target
                && ShulkerHandler.canHit(player, target)
                && target.m_6469_(m_269291_().m_269390_(this, player), 4F))
            target.m_147207_(new MobEffectInstance(MobEffects.f_19620_, ShulkerShell.LEVITATION_TICKS, 0), player);
        if (!m_9236_().f_46443_) m_146870_();
    }

    @Override protected void m_8060_(BlockHitResult result) { super.m_8060_(result); if (!m_9236_().f_46443_) m_146870_(); }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (targetId != null) tag.m_128362_("ShulkerTarget", targetId); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128403_("ShulkerTarget")) targetId = tag.m_128342_("ShulkerTarget"); }
}
