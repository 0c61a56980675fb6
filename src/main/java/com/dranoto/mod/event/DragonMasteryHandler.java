/*
 * Tracks dragon-race mastery and the permanent flight it grants, keeping all state as named timers
 * and counters on the player's race data. Each server tick the player handler first tries the
 * one-time bone reward, then adds one flight-mastery step while the player flies under an
 * unexpired flight timer, up to 6000. wingbeatKill adds breath progress (goal 25) and ender dragon
 * kills add heir progress (goal 1), all through progress, which announces a newly finished goal
 * and syncs to the client. updateFlight grants flight with a timer of Long.MAX_VALUE, and
 * stopFlight clears it, including on death.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncFlyPosePacket;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class DragonMasteryHandler {
	private DragonMasteryHandler() {
	}

	public static float crystalCost(IRaceData data) {
		// Finished dragon mastery lowers the cost that drain subtracts from 22 to 10.
		return MasteryProgress.dragon(data) ? 10F : 22F;
	}

	public static void drain(Player player, IRaceData data, long now) {
		long deadline = data.getTimer("dragon_regen_drain");
		// A deadline of 0 or less means no drain is scheduled; with deadline 1000, now 999 returns
		// and now 1000 applies the cost.
		if (deadline <= 0 || now < deadline) {
			return;
		}
		// The result is floored at 1, so a value of 15 with a cost of 22 becomes 1, not -7.
		player.m_21153_(Math.max(1F, player.m_21223_() - crystalCost(data)));
		// Clearing the deadline makes each scheduled drain apply exactly once.
		data.setTimer("dragon_regen_drain", 0L);
	}

	public static void updateFlight(Player player, IRaceData data) {
		boolean dragon = Race.DRAGON.name().equals(data.getRace());
		// Long.MAX_VALUE is the marker for the permanent flight this method grants, unlike a
		// finite timer.
		boolean activeInfinite = data.getTimer("dragon_flight") == Long.MAX_VALUE;
		// Permanent flight is only kept while the dragon mastery is complete
		if (!player.m_6084_() || !dragon || (activeInfinite && !MasteryProgress.dragon(data))) {
			stopFlight(player, data);
			return;
		}
		// A living dragon without finished mastery or the unlocked ability keeps any finite flight
		// it has and gets nothing new.
		if (!MasteryProgress.dragon(data) || !data.isAbilityUnlocked("dragon_vuelo")) {
			return;
		}
		// Only the switch to permanent flight syncs, so calling this every tick adds no network
		// traffic.
		boolean changed = !activeInfinite;
		data.setTimer("dragon_flight", Long.MAX_VALUE);
		// The timed end and the ability cooldown are cleared because permanent flight replaces
		// them.
		data.setTimer("dragon_vuelo_until", 0L);
		data.setAbilityCooldown("dragon_vuelo", 0L);
		// The flag and its update call are only touched when the flag is not already set.
		if (!player.m_150110_().f_35936_) {
			player.m_150110_().f_35936_ = true;
			player.m_6885_();
		}
		if (changed) {
			DranoToMod.syncToClient(player);
		}
	}

	public static void stopFlight(Player player, IRaceData data) {
		// A zero timer means there is no flight to stop, which also keeps the pose packet from
		// being resent.
		if (data.getTimer("dragon_flight") == 0L) {
			return;
		}
		data.setTimer("dragon_flight", 0L);
		data.setTimer("dragon_vuelo_until", 0L);
		data.setCounter("dragon_was_flying", 0);
		// Creative and spectator players keep their own flight flags; only other players lose
		// them.
		if (!player.m_7500_() && !player.m_5833_()) {
			player.m_150110_().f_35935_ = false;
			player.m_150110_().f_35936_ = false;
			player.m_6885_();
		}
		// Players tracking this one, and the player itself, are told to drop the fly pose.
		if (player instanceof ServerPlayer serverPlayer) {
			NetworkHandler.CHANNEL.send(
					PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> serverPlayer),
					new SyncFlyPosePacket(serverPlayer.m_19879_(), false));
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void flightDeath(LivingDeathEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(capability -> stopFlight(player, capability));
	}

	/**
	 * before is read first so the message fires only on the call that reaches the goal, never
	 * again once it is full.
	 */
	private static void progress(ServerPlayer player, IRaceData data, String key, int goal, int amount) {
		int before = MasteryProgress.progress(data, key, goal);
		MasteryProgress.add(data, key, goal, amount);
		if (before < goal && MasteryProgress.progress(data, key, goal) == goal) {
			player.m_5661_(Component.m_237115_("dranoto.mastery.new_complete"), false);
		}
		// Flight progress grows every tick, so it is only synced every 20 steps and on completion
		if (!key.equals("dragon_mastery_flight") || data.getCounter(key) % 20 == 0 || data.getCounter(key) == goal) {
			DranoToMod.syncToClient(player);
		}
	}

	public static void awardBones(ServerPlayer player, IRaceData data) {
		// The bones_granted counter is set before the items are handed out, so the reward is
		// granted at most once per player.
		if (!Race.DRAGON.name().equals(data.getRace())
				|| MasteryProgress.progress(data, "dragon_mastery_heir", 1) != 1
				|| data.getCounter("dragon_bones_granted") >= 1) {
			return;
		}
		data.setCounter("dragon_bones_granted", 1);
		ItemStack stack = new ItemStack(ModItems.DRAGON_BONE.get(), 2);
		player.m_150109_().m_36054_(stack);
		// Whatever remains in the stack after the inventory insert is passed to the drop call
		// instead of being lost.
		if (!stack.m_41619_()) {
			player.m_36176_(stack, false);
		}
		player.m_5661_(Component.m_237115_("dranoto.dragon.bones.reward"), false);
		DranoToMod.syncToClient(player);
	}

	@SubscribeEvent
	public static void tick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !player.m_6084_()) {
			return;
		}
		player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
			// Bones are checked before the creative and spectator exit, so those players can still
			// receive them.
			awardBones(player, data);
			if (player.m_7500_() || player.m_5833_()) {
				return;
			}
			long now = player.m_9236_().m_46467_();
			// No step is added for non-dragons, when not flying, when the flight timer is at or
			// before now, at the 6000 goal, or when a step was already counted at this world time.
			if (!Race.DRAGON.name().equals(data.getRace()) || !player.m_150110_().f_35935_
					|| data.getTimer("dragon_flight") <= now
					|| MasteryProgress.progress(data, "dragon_mastery_flight", 6000) == 6000
					|| data.getTimer("dragon_mastery_flight_tick") == now) {
				return;
			}
			// Recording now blocks a second step within the same game tick.
			data.setTimer("dragon_mastery_flight_tick", now);
			progress(player, data, "dragon_mastery_flight", 6000, 1);
		});
	}

	public static void wingbeatKill(ServerPlayer player, LivingEntity target) {
		// Only enemies that are no longer alive after the hit count.
		if (!(target instanceof Enemy) || target.m_6084_()) {
			return;
		}
		player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
			if (Race.DRAGON.name().equals(data.getRace())) {
				progress(player, data, "dragon_mastery_breath", 25, 1);
			}
		});
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void death(LivingDeathEvent event) {
		if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) {
			return;
		}
		// Credit goes to the living source of the damage; only for an ender dragon does it fall
		// back to the dragon's own credit lookup when the source is not living.
		LivingEntity credit = event.getSource().m_7639_() instanceof LivingEntity living
				? living
				: event.getEntity() instanceof EnderDragon ? event.getEntity().m_21232_() : null;
		if (!(credit instanceof ServerPlayer player)) {
			return;
		}
		player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
			if (!Race.DRAGON.name().equals(data.getRace())) {
				return;
			}
			if (event.getEntity() instanceof EnderDragon) {
				// awardBones runs at once so the reward does not wait for the next player tick.
				progress(player, data, "dragon_mastery_heir", 1, 1);
				awardBones(player, data);
			}
		});
	}
}
