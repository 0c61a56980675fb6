/*
 * Implements a short-range player projectile that is removed once f_19797_ reaches 10 or once its
 * owner stops passing SpiderWebHooks.isSpider. canTrap is the single filter for both what m_5603_
 * accepts in flight and who is affected around the impact point in m_6532_. On impact, each
 * accepted entity near the point receives an f_19597_ effect; when that effect is accepted, a
 * SpiderWebSnare marker is created or renewed. Each entity also receives f_19613_ when the owner's
 * race data reports MasteryProgress.lethal.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.OwnerCombatTargets;
import com.dranoto.mod.event.SpiderWebHooks;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.registry.ModEntities;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Short-lived projectile for the Spider's snare ability. */
public final class SpiderWebProjectile extends ThrowableItemProjectile {
    public SpiderWebProjectile(EntityType<? extends SpiderWebProjectile> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public SpiderWebProjectile(Level level, Player shooter) {
        this(ModEntities.SPIDER_WEB.get(), level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.15D, shooter.m_20189_());
        m_20256_(shooter.m_20154_().m_82490_(0.8D));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_41863_;
    }

    @Override
    public void m_8119_() {
        // The removal decision is made only where f_19797_ is false on the level; when removal
        // fires, super.m_8119_ is skipped for that call.
        if (!m_9236_().f_46443_
                && (f_19797_ >= 10 || !(m_19749_() instanceof Player shooter)
                || !shooter.m_6084_() || !SpiderWebHooks.isSpider(shooter)))
            m_146870_();
        else
            super.m_8119_();
    }

    private static boolean canTrap(Player shooter, LivingEntity target) {
        // Rejects targets OwnerCombatTargets.safe rejects, other spiders, tamable animals whose
        // m_21830_(shooter) is true, and players unless shooter.m_7099_ holds and the server's
        // m_129799_ is true.
        return OwnerCombatTargets.safe(shooter, target)
                && !SpiderWebHooks.isSpider(target)
                && !(target instanceof TamableAnimal pet && pet.m_21830_(shooter))
                && (!(target instanceof Player player)
                || (shooter.m_7099_(player) && shooter.m_20194_() != null
                && shooter.m_20194_().m_129799_()));
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // A projectile without a Player owner, or a non-living entity, is judged by super alone;
        // living entities must also pass canTrap.
        return super.m_5603_(entity) && (!(m_19749_() instanceof Player shooter)
                || !(entity instanceof LivingEntity living)
                || canTrap(shooter, living));
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) {
            return;
        }
        if (m_19749_() instanceof Player shooter && SpiderWebHooks.isSpider(shooter)) {
            final Vec3 center = result.m_82450_();
            // A missing capability yields false, so lethal venom needs both RACE_DATA present and
            // MasteryProgress.lethal returning true.
            final boolean lethalVenom = shooter.getCapability(RaceDataProvider.RACE_DATA)
                    .map(MasteryProgress::lethal).orElse(false);
            // The query box reaches 2.0 each way from the impact point; the check below then keeps
            // only targets whose box center scores at most 4.0 (2.0 squared) by m_82557_, and that
            // the shooter's m_142582_ accepts.
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82400_(2.0D),
                    entity -> canTrap(shooter, entity))) {
                if (target.m_20191_().m_82399_().m_82557_(center) > 4.0D
                        || !shooter.m_142582_(target)) {
                    continue;
                }
                // SpiderWebSnare.show runs only when m_147207_ returns true, so a victim that
                // refuses the effect gets no marker. The 3 passed here matches the m_19564_() < 3
                // test SpiderWebSnare.m_8119_ uses to keep its marker alive.
                if (target.m_147207_(new MobEffectInstance(MobEffects.f_19597_,
                        100, 3, true, false, false), shooter))
                    SpiderWebSnare.show(target);
                if (lethalVenom) {
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 100, 1), shooter);
                }
            }
            if (m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 12, .45, .45, .45, .015);
            }
        }
        // Removal runs on this side whether or not the owner still qualifies, so a web never
        // outlives its first impact.
        m_146870_();
    }
}
