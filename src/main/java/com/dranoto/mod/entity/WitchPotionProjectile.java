/*
 * Implements a player-thrown projectile that carries an Items.f_42736_ stack with three custom
 * effects, a color tag and a translated name; m_6532_ reads that stack back through PotionUtils
 * for its level event. On the non-f_46443_ side, each m_8119_ call removes it once f_19797_
 * reaches 40, once it strays beyond RANGE of origin, or once the owner is no longer a live player
 * passing WitchStaffHandler.isWitch. m_5603_ and the impact scan share WitchStaffHandler.canHarm,
 * so every harmable living entity within RADIUS of the impact point receives 14 damage and the
 * three effects.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.event.WitchStaffHandler;
import com.dranoto.mod.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WitchPotionProjectile extends ThrowableItemProjectile {
    /**
     * Half-width of the box grown around the impact point; entities are picked by box overlap, so
     * reach toward the box corners exceeds 2.5.
     */
    public static final double RADIUS = 2.5D;
    /**
     * Used squared: the m_82557_ value from origin is compared against 32 * 32 = 1024.
     */
    public static final double RANGE = 32.0D;
    /**
     * Set by the player constructor but null for instances built through the type constructor, in
     * which case m_8119_ fills it from the current position. It is not saved, so a reloaded
     * projectile measures range from where it was loaded.
     */
    private Vec3 origin;

    public WitchPotionProjectile(EntityType<? extends WitchPotionProjectile> type,
            Level level) {
        super(type, level);
        m_20242_(true);
    }

    public WitchPotionProjectile(Level level, Player player) {
        this(ModEntities.WITCH_POTION.get(), level);
        m_5602_(player);
        // The spawn point is 0.25 along m_20154_ ahead of m_146892_ and 0.10 lower, and the
        // unscaled m_20154_ becomes the initial motion.
        final Vec3 eye = player.m_146892_().m_82549_(player.m_20154_().m_82490_(.25D));
        m_6034_(eye.f_82479_, eye.f_82480_ - .10D, eye.f_82481_);
        origin = m_20182_();
        m_20256_(player.m_20154_());
        ItemStack stack = PotionUtils.m_43552_(new ItemStack(Items.f_42736_),
                List.of(new MobEffectInstance(MobEffects.f_19614_, 150, 2),
                        new MobEffectInstance(MobEffects.f_19597_, 100, 4),
                        new MobEffectInstance(MobEffects.f_19613_, 100, 4)));
        stack.m_41784_().m_128405_("CustomPotionColor", 0x8939A4);
        stack.m_41714_(Component.m_237115_("dranoto.staff.potion_name"));
        m_37446_(stack);
    }

    @Override protected Item m_7881_() { return Items.f_42736_; }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            if (origin == null) origin = m_20182_();
            if (f_19797_ >= 40 || m_20182_().m_82557_(origin) > RANGE * RANGE
                    || !(m_19749_() instanceof Player player) || !player.m_6084_()
                    || !WitchStaffHandler.isWitch(player)) {
                m_146870_();
                return;
            }
        }
        super.m_8119_();
    }

    @Override protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && target instanceof LivingEntity living
                && m_19749_() instanceof Player player
                && WitchStaffHandler.canHarm(player, living);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;
        if (m_19749_() instanceof Player player && WitchStaffHandler.isWitch(player)) {
            Vec3 center = result.m_82450_();
            // For block hits the center is shifted 0.05 along block.m_82434_().m_122436_() before
            // the box, level event and particles use it.
            if (result instanceof BlockHitResult block) {
                center = center.m_82549_(Vec3.m_82528_(block.m_82434_().m_122436_())
                        .m_82490_(.05D));
            }
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82400_(RADIUS),
                    living -> WitchStaffHandler.canHarm(player, living))) {
                // Each target gets fresh effect instances with the same durations and levels as
                // the carried stack, plus the true, false, false flags. The 14 damage from
                // player.m_269291_().m_269425_() lands between the first effect and the other two.
                target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 150, 2, true,
                        false, false), player);
                target.m_6469_(player.m_269291_().m_269425_(), 14F);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 100, 4, true,
                        false, false), player);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 100, 4, true,
                        false, false), player);
            }
            // The last argument is the value PotionUtils.m_43575_ derives from m_7846_(), so the
            // stack built in the constructor, including its CustomPotionColor tag, feeds this
            // event.
            m_9236_().m_46796_(2002, BlockPos.m_274446_(center),
                    PotionUtils.m_43575_(m_7846_()));
            if (m_9236_() instanceof ServerLevel server) server.m_8767_(
                    ParticleTypes.f_123771_, center.f_82479_, center.f_82480_ + .5D,
                    center.f_82481_, 40, 1.2D, .5D, 1.2D, .02D);
            // Both branches remove the projectile, so it ends on its first impact whether or not
            // the owner still qualifies.
            m_146870_();
        } else m_146870_();
    }
}
