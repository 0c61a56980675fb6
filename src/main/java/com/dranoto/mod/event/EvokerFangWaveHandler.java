/*
 * Runs a forward fang-wave ability for players of the EVOCADOR race, server side only. Activation
 * spawns four tagged fangs and records a Cast per player UUID in CASTS. Hurt listeners boost those
 * fangs' damage and collect the distinct entities they hit. The player tick ends the cast once its
 * window passes or it is interrupted, and finish then either keeps the full cooldown or resets it.
 * Logout, dimension change and death force an interrupted finish, and server stop clears CASTS.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class EvokerFangWaveHandler {

  public static final String ID = "evocador_ola";
  public static final String CAST_TAG = "DranoToEvokerFangCast";
  public static final int RESOLVE_TICKS = 18;
  public static final int COOLDOWN = 200;
  public static final float DAMAGE = 8.0F;

  /**
   * In-memory only, keyed by player UUID; an entry means a cast is still resolving, which also
   * blocks a second activation.
   */
  private static final Map<UUID, Cast> CASTS = new HashMap<>();

  private EvokerFangWaveHandler() {
  }

  public static void activate(final ServerPlayer player) {
    if (!player.m_6084_() || player.m_5833_()
        || BerserkerHandler.blocked(player)
        || CASTS.containsKey(player.m_20148_())) {
      return;
    }
    final var data = player.getCapability(RaceDataProvider.RACE_DATA)
        .orElse(null);
    final var now = player.m_9236_().m_46467_();
    if (data == null || !Race.EVOCADOR.name().equals(data.getRace())
        || !data.isAbilityUnlocked(ID)
        || now < data.getAbilityCooldown(ID)) {
      return;
    }
    // The cast window ends RESOLVE_TICKS later, e.g. now 1000 gives end 1018, and the cooldown is
    // set to 1200 up front.
    final var cast = new Cast(player, now);
    CASTS.put(player.m_20148_(), cast);
    data.setTimer(ID + "_until", cast.end);
    data.setAbilityCooldown(ID, now + COOLDOWN);
    final var direction = player.m_20154_().m_82541_();
    // Fangs sit 1 to 4 blocks ahead along the look vector's x and z at the player's height, with
    // delays 2, 4, 6 and 8 so they strike in order.
    for (var i = 1; i <= 4; i++) {
      final var fangs = new EvokerFangs(player.m_9236_(),
          player.m_20185_() + direction.f_82479_ * i, player.m_20186_(),
          player.m_20189_() + direction.f_82481_ * i,
          (float) Math.atan2(-direction.f_82479_, direction.f_82481_), i * 2, player);
      // The cast id lets impact tell these fangs apart from fangs left over from an earlier cast.
      fangs.getPersistentData().m_128362_(CAST_TAG, cast.id);
      player.m_9236_().m_7967_(fangs);
    }
    DranoToMod.syncToClient(player);
  }

  /**
   * HIGHEST priority so later listeners, including impact, already see the scaled amount.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void damage(final LivingHurtEvent event) {
    if (event.getEntity().m_9236_().f_46443_
        || !(event.getSource()
        .m_7640_() instanceof final EvokerFangs fangs)
        || !fangs.getPersistentData().m_128403_(CAST_TAG)) {
      return;
    }
    // Scales the vanilla fang hit up for fangs from this ability.
    event.setAmount(event.getAmount() * 1.3333334F);
  }

  /**
   * LOWEST priority so the amount and cancel state are final; cancelled or zero-damage hits never
   * count as victims.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void impact(final LivingHurtEvent event) {
    if (event.isCanceled() || event.getAmount() <= 0.0F
        || event.getEntity().m_9236_().f_46443_
        || !(event.getSource()
        .m_7640_() instanceof final EvokerFangs fangs)
        || !(fangs.m_19749_() instanceof final ServerPlayer player)
        || !fangs.getPersistentData().m_128403_(CAST_TAG)) {
      return;
    }
    final var cast = CASTS.get(player.m_20148_());
    // Victims count only while this same cast is live, in the level it started in, and only when
    // OwnerCombatTargets.safe accepts the target.
    if (cast != null && cast.level == player.m_9236_()
        && player.m_9236_().m_46467_() < cast.end
        && cast.id.equals(fangs.getPersistentData().m_128342_(CAST_TAG))
        && OwnerCombatTargets.safe(player, event.getEntity())) {
      // A set of UUIDs, so repeated hits on one entity count once.
      cast.victims.add(event.getEntity().m_20148_());
    }
  }

  private static void finish(final ServerPlayer player,
      final boolean interrupted) {
    final var cast = CASTS.remove(player.m_20148_());
    if (cast == null) {
      return;
    }
    player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
      data.setTimer(ID + "_until", 0L);
      // Fewer than two victims, or an interruption, keeps the cooldown at start plus COOLDOWN, or
      // later if something set it higher; two or more victims set it to now, so the ability is
      // ready at once.
      if (interrupted || cast.victims.size() < 2) {
        data.setAbilityCooldown(ID, Math.max(data.getAbilityCooldown(ID),
            cast.start + COOLDOWN));
      } else {
        data.setAbilityCooldown(ID, player.m_9236_().m_46467_());
      }
    });
    DranoToMod.syncToClient(player);
  }

  @SubscribeEvent
  public static void tick(final TickEvent.PlayerTickEvent event) {
    // Only the END phase, so each tick is counted once.
    if (event.phase != TickEvent.Phase.END
        || !(event.player instanceof final ServerPlayer player)) {
      return;
    }
    final var cast = CASTS.get(player.m_20148_());
    if (cast != null) {
      // A missing race capability counts as interrupted, as does a change of race or level.
      final var interrupted = !player.m_6084_() || player.m_5833_()
          || player.m_9236_() != cast.level || player.getCapability(
              RaceDataProvider.RACE_DATA)
          .map(data -> !Race.EVOCADOR.name()
              .equals(data.getRace())).orElse(true);
      if (interrupted
          || player.m_9236_().m_46467_() >= cast.end) {
        finish(player, interrupted);
      }
    } else {
      // With no cast in CASTS, any leftover timer is zeroed, for example after stop has cleared
      // the map.
      player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
        if (data.getTimer(ID + "_until") > 0L) {
          data.setTimer(ID + "_until", 0L);
          DranoToMod.syncToClient(player);
        }
      });
    }
  }

  @SubscribeEvent
  public static void logout(final PlayerEvent.PlayerLoggedOutEvent event) {
    if (event.getEntity() instanceof final ServerPlayer player) {
      finish(player, true);
    }
  }

  @SubscribeEvent
  public static void dimension(
      final PlayerEvent.PlayerChangedDimensionEvent event) {
    if (event.getEntity() instanceof final ServerPlayer player) {
      finish(player, true);
    }
  }

  @SubscribeEvent
  public static void death(final LivingDeathEvent event) {
    if (event.getEntity() instanceof final ServerPlayer player) {
      finish(player, true);
    }
  }

  @SubscribeEvent
  public static void stop(final ServerStoppedEvent event) {
    // Player data is left alone here; the tick handler clears stale timers later.
    CASTS.clear();
  }

  private static final class Cast {

    /**
     * Random per cast, so fangs from different casts never share an id.
     */
    final UUID id = UUID.randomUUID();
    final ServerPlayer player;
    final long start;
    final long end;
    /**
     * Kept so tick and impact can compare by identity and drop the cast after a level change.
     */
    final ServerLevel level;
    final Set<UUID> victims = new HashSet<>();

    Cast(final ServerPlayer p, final long now) {
      this.player = p;
      this.level = p.m_284548_();
      this.start = now;
      this.end = now + RESOLVE_TICKS;
    }
  }
}
