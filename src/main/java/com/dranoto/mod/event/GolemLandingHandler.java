/*
 * Turns a golem-race player's hard landing into an area slam. When a fall event passes the player
 * state checks and GolemPhysics.canSlam for the fall distance, each living entity nearby that
 * canHit admits is damaged through RacialDamageContext.hurtImpact by an amount from slamDamage,
 * and knocked back if that call reports a hit. A ring of particles and a sound follow. A two-tick
 * debounce timer on the race data stops repeated fall events from slamming again.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.GolemPhysics;
import com.dranoto.mod.race.Race;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class GolemLandingHandler {
	private GolemLandingHandler() {
	}

	private static boolean canHit(ServerPlayer player, LivingEntity target) {
		// Unsafe targets, villagers, iron golems and the player's own pets are never hit.
		if (!OwnerCombatTargets.safe(player, target) || target instanceof AbstractVillager
				|| target instanceof IronGolem || target instanceof TamableAnimal pet && pet.m_21830_(player)) {
			return false;
		}
		// Another player is hit only when the per-player check and the server flag both allow it.
		if (target instanceof Player other && (!player.m_7099_(other) || !player.f_8924_.m_129799_())) {
			return false;
		}
		Vec3 offset = target.m_20182_().m_82546_(player.m_20182_());
		// GolemPhysics.inSlamRange gets the offset from the player's position, so its shape
		// decides the real reach inside the search box.
		if (!GolemPhysics.inSlamRange(offset.f_82479_, offset.f_82480_, offset.f_82481_)) {
			return false;
		}
		// The ray starts 0.35 above the player's position, ends at the target's box center, and
		// hits are denied if any block collider lies between.
		return player.m_9236_().m_45547_(new ClipContext(player.m_20182_().m_82520_(0D, 0.35D, 0D),
				target.m_20191_().m_82399_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player))
				.m_6662_() == HitResult.Type.MISS;
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void fall(LivingFallEvent event) {
		// GolemPhysics.canSlam receives the fall distance and a flag read from the player; the
		// other checks keep the slam to living, non-spectator players outside each excluded state.
		if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_()
				|| player.m_150110_().f_35935_ || player.m_21255_()
				|| player.m_20159_() || player.m_20069_() || player.m_20077_()
				|| !GolemPhysics.canSlam(event.getDistance(), player.m_6144_())) {
			return;
		}
		player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
			long now = player.m_9236_().m_46467_();
			if (!Race.GOLEM.name().equals(data.getRace()) || now < data.getTimer("golem_impact_debounce")) {
				return;
			}
			// With the debounce at now + 2, another fall event at now or now + 1 is ignored and
			// one at now + 2 passes.
			data.setTimer("golem_impact_debounce", now + 2L);
			for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class,
					player.m_20191_().m_82377_(GolemPhysics.SLAM_RADIUS, GolemPhysics.SLAM_HEIGHT, GolemPhysics.SLAM_RADIUS), candidate -> canHit(player, candidate))) {
				if (RacialDamageContext.hurtImpact(target, player.m_269291_().m_269075_(player),
						GolemPhysics.slamDamage(event.getDistance()))) {
					Vec3 direction = target.m_20182_().m_82546_(player.m_20182_());
					// The negated horizontal offset pushes each hit target away from the landing
					// point.
					target.m_147240_(GolemPhysics.KNOCKBACK, -direction.f_82479_, -direction.f_82481_);
				}
			}
			// Ring of particles around the landing spot
			BlockState ground = player.m_9236_().m_8055_(player.m_20183_().m_7495_());
			for (int index = 0; index < 32; index++) {
				// Thirty-two steps of pi/16 make one full circle, placed 3 blocks from the player.
				double angle = index * Math.PI / 16D;
				double x = player.m_20185_() + Math.cos(angle) * 3D;
				double z = player.m_20189_() + Math.sin(angle) * 3D;
				player.m_284548_().m_8767_(ParticleTypes.f_123796_, x, player.m_20186_() + 0.1D, z, 1,
						0.05D, 0.02D, 0.05D, 0.015D);
				if (!ground.m_60795_()) {
					player.m_284548_().m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
							x, player.m_20186_() + 0.1D, z, 2, 0.08D, 0.04D, 0.08D, 0.08D);
				}
			}
			player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12057_,
					SoundSource.PLAYERS, 1F, 0.65F);
		});
	}
}
