/*
 * Carries out the dragon wingbeat: a 6-block cone reaching up to 45 degrees either side of the
 * caster's look direction, which damages and knocks back living targets and turns back approaching
 * projectiles. activate first checks life, spectator state, BerserkerHandler.blocked, race, unlock
 * and cooldown. It then sweeps entities, then projectiles, and afterwards sets the cooldown, sends
 * the animation packet, plays sound and particles, and syncs the caster's data. Kills it causes
 * are reported to DragonMasteryHandler.wingbeatKill.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncDragonWingbeatPacket;
import com.dranoto.mod.race.Race;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class DragonWingbeatHandler {
	public static final String ID = "dragon_aleteo";
	/**
	 * Game ticks, added to the world time to form the next allowed use.
	 */
	public static final int COOLDOWN = 500;
	public static final int ANIMATION = 12;
	public static final double RANGE = 6D;
	public static final double KNOCKBACK = 0.65D;
	public static final float DAMAGE = 6F;

	private DragonWingbeatHandler() {
	}

	// Within range and at most 45 degrees off the forward direction
	public static boolean inCone(Vec3 origin, Vec3 forward, Vec3 point) {
		Vec3 offset = point.m_82546_(origin);
		// Squared lengths avoid a root; the lower bound rejects a point at the origin, whose
		// normalized offset is undefined. sqrt(0.5) is about 0.707, the cosine of 45 degrees, so a
		// point 60 degrees off axis fails.
		return offset.m_82556_() <= RANGE * RANGE
				&& offset.m_82556_() > 1.0E-8D
				&& offset.m_82541_().m_82526_(forward.m_82541_()) >= Math.sqrt(0.5D);
	}

	private static boolean visible(ServerPlayer caster, Vec3 point) {
		// Casts from the caster's eyes to the point against block collision shapes, ignoring
		// fluids; MISS means no block lies in between.
		return caster.m_9236_().m_45547_(new ClipContext(caster.m_146892_(), point, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, caster)).m_6662_() == HitResult.Type.MISS;
	}

	public static void activate(ServerPlayer caster) {
		if (!caster.m_6084_() || caster.m_5833_() || BerserkerHandler.blocked(caster)) {
			return;
		}
		// A missing capability is handled like a non-dragon and ends the call.
		IRaceData data = caster.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
		long now = caster.m_9236_().m_46467_();
		if (data == null || !Race.DRAGON.name().equals(data.getRace()) || !data.isAbilityUnlocked(ID)
				|| now < data.getAbilityCooldown(ID)) {
			return;
		}
		Vec3 eye = caster.m_146892_();
		Vec3 look = caster.m_20154_();
		// The box grown by RANGE on every side is only a coarse filter; the cone test below
		// narrows it.
		for (LivingEntity target : caster.m_9236_().m_6443_(LivingEntity.class,
				caster.m_20191_().m_82400_(RANGE), candidate -> OwnerCombatTargets.safe(caster, candidate))) {
			if (target instanceof TamableAnimal pet && pet.m_21830_(caster)) continue;
			// Players are only hit when the caster's per-player check and the server flag both
			// pass.
			if (target instanceof Player player && (!caster.m_7099_(player) || !caster.f_8924_.m_129799_())) continue;
			// The target's box center is tested, so a large mob counts by its middle, not its
			// feet.
			if (!inCone(eye, look, target.m_20191_().m_82399_())) continue;
			if (!caster.m_142582_(target)) continue;
			// Life is read before the hit so only a death caused by this hit counts toward
			// mastery.
			boolean wasAlive = target.m_6084_();
			if (target.m_6469_(caster.m_269291_().m_269075_(caster), DAMAGE)) {
				if (wasAlive && !target.m_6084_()) DragonMasteryHandler.wingbeatKill(caster, target);
				Vec3 out = target.m_20182_().m_82546_(caster.m_20182_());
				// The negated horizontal offset pushes the target away from the caster.
				target.m_147240_(KNOCKBACK, -out.f_82479_, -out.f_82481_);
			}
		}
		// Incoming projectiles inside the cone are turned back and now belong to the caster
		for (Projectile shot : caster.m_9236_().m_45976_(Projectile.class,
				caster.m_20191_().m_82400_(RANGE))) {
			Entity owner = shot.m_19749_();
			Vec3 velocity = shot.m_20184_();
			Vec3 out = shot.m_20182_().m_82546_(eye);
			// Shots the caster owns, or whose living owner fails the safety filter or is the
			// caster's pet, are left alone.
			if (owner == caster || owner instanceof LivingEntity ally
					&& (!OwnerCombatTargets.safe(caster, ally) || ally instanceof TamableAnimal pet && pet.m_21830_(caster))) {
				continue;
			}
			// A non-negative dot product of velocity and offset means the shot is not closing in,
			// so only approaching shots are reflected.
			if (!inCone(eye, look, shot.m_20182_()) || velocity.m_82526_(out) >= 0D
					|| !visible(caster, shot.m_20182_())) continue;
			Vec3 direction = out.m_82541_();
			shot.m_5602_(caster);
			// Speed is kept but raised to at least 0.8, so a nearly stopped shot still flies off.
			shot.m_20256_(direction.m_82490_(Math.max(0.8D, velocity.m_82553_())));
			shot.f_19812_ = true;
			shot.f_19864_ = true;
			if (shot instanceof AbstractHurtingProjectile fireball) {
				// These three fields are set to 0.1 times the new direction, per axis, so they
				// point the same way as the new velocity.
				fireball.f_36813_ = direction.f_82479_ * 0.1D;
				fireball.f_36814_ = direction.f_82480_ * 0.1D;
				fireball.f_36815_ = direction.f_82481_ * 0.1D;
			}
		}
		// The cooldown starts even when nothing was hit.
		data.setAbilityCooldown(ID, now + COOLDOWN);
		NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
				new SyncDragonWingbeatPacket(caster.m_20148_()));
		caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11893_, SoundSource.PLAYERS,
				1F, 1.1F);
		// Puffs sit 1 to 6 blocks along the look, matching RANGE, with a spread that grows 0.25
		// per block.
		for (int i = 1; i <= 6; i++) {
			Vec3 point = eye.m_82549_(look.m_82490_(i));
			caster.m_284548_().m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 5,
					0.25D * i, 0.12D, 0.25D * i, 0.08D);
		}
		DranoToMod.syncToClient(caster);
	}
}
