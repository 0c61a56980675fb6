/*
 * Lets players of the dragon race make their DragonFireball stronger. When a fireball hits an
 * entity, the struck living target gets the MobEffects.f_19597_ effect. When a matching
 * AreaEffectCloud joins the level, it is resized and given the same effect. Both handlers use
 * dragon() and the shared constants.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class DragonBreathSlowHandler {
    /**
     * Durations are in ticks, so 40 is two seconds and 300 is fifteen seconds at twenty ticks per
     * second. Amplifier 9 is effect level 10, since amplifiers count from zero.
     */
    public static final int DURATION = 40, AMPLIFIER = 9, CLOUD_DURATION = 300;
    public static final float CLOUD_RADIUS = 3F, CLOUD_MAX_RADIUS = 5F;
    private DragonBreathSlowHandler() {}
    /**
     * Returns false for a null or non-player owner, because instanceof rejects null. It also
     * returns false when the player has no race capability, through orElse(false).
     */
    private static boolean dragon(LivingEntity owner) {
        return owner instanceof Player player && player.getCapability(RaceDataProvider.RACE_DATA)
            .map(data -> Race.DRAGON.name().equals(data.getRace())).orElse(false);
    }
    @SubscribeEvent public static void impact(ProjectileImpactEvent e) {
        // The pattern variables bind in order. The race check only runs on a DragonFireball with a
        // living owner, and the effect only goes to a living entity that was hit and is not the
        // owner itself.
        if (!e.getEntity().m_9236_().f_46443_ && e.getProjectile() instanceof DragonFireball fireball
            && fireball.m_19749_() instanceof LivingEntity owner && dragon(owner)
            && e.getRayTraceResult() instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity target
            && target != owner) target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, DURATION, AMPLIFIER), owner);
    }
    @SubscribeEvent public static void cloud(EntityJoinLevelEvent e) {
        // A cloud is matched by comparing its particle type with ParticleTypes.f_123799_, then by
        // checking the race of its owner.
        if (!e.getLevel().f_46443_ && e.getEntity() instanceof AreaEffectCloud cloud
            && cloud.m_19745_().m_6012_() == ParticleTypes.f_123799_ && dragon(cloud.m_19749_())) {
            // Cloud grows from CLOUD_RADIUS to CLOUD_MAX_RADIUS over its lifetime
            cloud.m_19712_(CLOUD_RADIUS); cloud.m_19734_(CLOUD_DURATION); cloud.m_19738_((CLOUD_MAX_RADIUS - CLOUD_RADIUS) / CLOUD_DURATION);
            // The per-tick growth is (5 - 3) / 300 ≈ 0.0067, so the radius reaches 5 after 300
            // ticks. The cloud carries the same 40-tick, amplifier-9 effect as a direct hit.
            cloud.m_19716_(new MobEffectInstance(MobEffects.f_19597_, DURATION, AMPLIFIER));
        }
    }
}
