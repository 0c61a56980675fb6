/*
 * Keeps a player's race state consistent across dimension travel. before pushes a sync while the
 * player is still in the old dimension. arrived revives missing capabilities, reapplies passives,
 * syncs, and stores a countdown of 2 in PENDING keyed by UUID. tick decrements that countdown on
 * each END phase; once it reads 0, it repeats that work and also sends berserker and shulker
 * state. logout and stop drop entries so they do not outlive a session or the server.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncShulkerStatePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Re-applies race passives and resyncs race, berserker and shulker state after dimension
 * changes, once on arrival and again two ticks later.
 */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class RaceDimensionLifecycle {
  /**
   * Holds one countdown per player UUID; an entry lives only from arrival until the delayed
   * resync, logout or server stop.
   */
  private static final Map<UUID, Integer> PENDING = new HashMap<>();

  private RaceDimensionLifecycle() {}

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void before(EntityTravelToDimensionEvent event) {
    if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
      DranoToMod.syncToClient(player);
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void arrived(PlayerEvent.PlayerChangedDimensionEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;

    // reviveCaps runs only when RACE_DATA is absent, so the passives and sync that follow can read
    // the capability.
    if (!player.getCapability(RaceDataProvider.RACE_DATA).isPresent()) player.reviveCaps();
    DranoToMod.applyRacePassives(player);
    DranoToMod.syncToClient(player);
    // A new arrival overwrites any pending count, which restarts the delay.
    PENDING.put(player.m_20148_(), 2);
  }

  @SubscribeEvent
  public static void tick(TickEvent.PlayerTickEvent event) {
    if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

    Integer ticks = PENDING.get(player.m_20148_());
    if (ticks == null) return;
    // Trace: the stored 2 becomes 1, then 0 on the next END tick, and the third END tick reaches
    // the resync below.
    if (ticks > 0) {
      PENDING.put(player.m_20148_(), ticks - 1);
      return;
    }

    // The entry is removed before resyncing, so this work runs once per arrival.
    PENDING.remove(player.m_20148_());

    if (!player.getCapability(RaceDataProvider.RACE_DATA).isPresent()) player.reviveCaps();

    DranoToMod.applyRacePassives(player);
    DranoToMod.syncToClient(player);
    BerserkerHandler.sync(player);

    // Sent to the player and every client tracking them, carrying the player's UUID and the
    // ShulkerHandler.closed flag.
    NetworkHandler.CHANNEL.send(
        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
        new SyncShulkerStatePacket(player.m_20148_(), ShulkerHandler.closed(player)));
  }

  @SubscribeEvent
  public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
    PENDING.remove(event.getEntity().m_20148_());
  }

  @SubscribeEvent
  public static void stop(ServerStoppingEvent event) {
    PENDING.clear();
  }
}
