/*
 * Runs a per-player thermal collapse for Blaze-race players, kept in three race-data counters
 * (clock, lost, active) plus one attribute modifier on the Attributes.f_22276_ instance, keyed by
 * HEALTH. On each server tick, a living Blaze who is neither m_7500_ nor m_5833_ has the clock
 * advanced from BlazeHandler heat by BlazeCollapseRules, and the lost counter is raised on pulses.
 * reconcile then rebuilds the modifier from that loss, or kills the player once nothing remains.
 * Players who fail those checks lose all collapse state. Death, clone, respawn and login reset or
 * reapply the state, and changes are pushed through DranoToMod.syncToClient.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.BlazeCollapseRules;
import com.dranoto.mod.race.Race;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class BlazeCollapseHandler {
    /**
     * Fixed id lets the modifier be found, removed and re-added without stacking copies on the
     * attribute.
     */
    public static final UUID HEALTH = UUID.fromString("df100001-0000-0000-0000-000000000004");
    /**
     * Key for the dranoto thermal_collapse damage type; reconcile resolves it against the level's
     * registry access when it builds the lethal damage source.
     */
    public static final ResourceKey<DamageType> TYPE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("dranoto", "thermal_collapse")
    );

    private BlazeCollapseHandler() {
    }

    /**
     * Yields null when the player has no race capability, so every caller checks for null before
     * using it.
     */
    private static IRaceData data(Player player) {
        return player.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
    }

    /**
     * True if any of the three counters is positive or the HEALTH modifier is still present; with
     * null data only the modifier check can make it true. Callers use it so clearing and syncing
     * happen once, not on every tick.
     */
    private static boolean hasLoss(Player player, IRaceData data) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        return data != null && (data.getCounter("blaze_collapse_clock") > 0
                || data.getCounter("blaze_collapse_lost") > 0
                || data.getCounter("blaze_collapse_active") > 0)
                || attribute != null && attribute.m_22111_(HEALTH) != null;
    }

    /**
     * Removes the modifier and zeroes all three counters; with refill set and m_6084_ true it also
     * sets the player to m_21233_. Only respawn passes true.
     */
    public static void clear(ServerPlayer player, boolean refill) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute != null) {
            attribute.m_22120_(HEALTH);
        }

        IRaceData data = data(player);
        if (data != null) {
            data.setCounter("blaze_collapse_clock", 0);
            data.setCounter("blaze_collapse_lost", 0);
            data.setCounter("blaze_collapse_active", 0);
        }

        if (refill && player.m_6084_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    private static void reconcile(ServerPlayer player, IRaceData data) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute == null) {
            return;
        }

        // The old modifier comes off before m_22135_ is read, so the new amount is worked out
        // without this handler's previous modifier and does not compound on it.
        attribute.m_22120_(HEALTH);
        double base = attribute.m_22135_();
        int lost = Math.max(0, data.getCounter("blaze_collapse_lost"));
        // With no recorded loss the attribute is left without the modifier.
        if (lost == 0) {
            return;
        }

        // When BlazeCollapseRules.remaining gives zero or less, the player is marked active and
        // hurt for Float.MAX_VALUE of the thermal_collapse type instead of getting a modifier.
        if (BlazeCollapseRules.remaining(base, lost) <= 0.0D) {
            data.setCounter("blaze_collapse_active", 1);
            player.m_7911_(0.0F);
            DamageSource source = new DamageSource(player.m_9236_().m_9598_()
                    .m_175515_(Registries.f_268580_)
                    .m_246971_(TYPE));
            player.m_6469_(source, Float.MAX_VALUE);
            return;
        }

        // MULTIPLY_TOTAL with an amount from BlazeCollapseRules.modifier(base, lost) scales the
        // whole attribute value after the other modifiers.
        attribute.m_22118_(new AttributeModifier(
                HEALTH, "Blaze thermal collapse", BlazeCollapseRules.modifier(base, lost),
                AttributeModifier.Operation.MULTIPLY_TOTAL
        ));
        // Pulls m_21223_ back down to the new m_21233_ when the reduced value leaves it above.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * LOWEST priority lets other tick handlers, such as heat updates, run first; only the END
     * phase on the server side is handled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        IRaceData data = data(player);
        if (data == null) {
            return;
        }
        boolean blaze = Race.BLAZE.name().equals(data.getRace());
        // Non-Blazes, m_7500_ and m_5833_ players are cleared only while hasLoss holds, so the
        // sync goes out once, not every tick.
        if (!blaze || player.m_7500_() || player.m_5833_()) {
            if (hasLoss(player, data)) {
                clear(player, false);
                DranoToMod.syncToClient(player);
            }
            return;
        }
        // Dead players keep their counters unchanged until death, clone or respawn clear them.
        if (!player.m_6084_()) {
            return;
        }

        // The new clock comes from the old clock and the current heat; active and pulse are both
        // read from that new clock value.
        int clock = data.getCounter("blaze_collapse_clock");
        int heat = BlazeHandler.heat(data);
        int next = BlazeCollapseRules.advance(clock, heat);
        boolean wasActive = data.getCounter("blaze_collapse_active") == 1;
        boolean active = BlazeCollapseRules.active(next);
        boolean pulse = BlazeCollapseRules.pulse(next);

        data.setCounter("blaze_collapse_clock", next);
        data.setCounter("blaze_collapse_active", active ? 1 : 0);
        // The loss grows only on pulse ticks and otherwise holds its value between pulses.
        if (pulse) {
            data.setCounter("blaze_collapse_lost",
                    BlazeCollapseRules.nextLoss(data.getCounter("blaze_collapse_lost")));
        }

        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        // Reconcile on any pulse, or while loss is positive, on every 20th tick of f_19797_ or
        // when the modifier has gone missing. Example: lost 2, no pulse, f_19797_ 40 reconciles;
        // at 41 with the modifier present it is skipped.
        if (pulse || data.getCounter("blaze_collapse_lost") > 0
                && (player.f_19797_ % 20 == 0 || attribute != null && attribute.m_22111_(HEALTH) == null)) {
            reconcile(player, data);
        }

        // The warning message is sent only on the tick the state turns from inactive to active.
        if (active && !wasActive) {
            player.m_5661_(Component.m_237115_("dranoto.blaze.collapse_warning"), false);
        }
        // reconcile may have just killed the player, so sync only for living players, and only on
        // a pulse or an active change.
        if (player.m_6084_() && (pulse || wasActive != active)) {
            DranoToMod.syncToClient(player);
        }
    }

    /**
     * Wipes collapse state and modifier for any server player who still has some, and resets Blaze
     * heat to 0 at the current game time.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        IRaceData data = data(player);
        if (hasLoss(player, data)) {
            clear(player, false);
            if (data != null && Race.BLAZE.name().equals(data.getRace())) {
                BlazeHandler.heat(data, 0, player.m_9236_().m_46467_());
            }
            DranoToMod.syncToClient(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void clone(PlayerEvent.Clone event) {
        if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer player) {
            clear(player, false);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!event.isEndConquered() && event.getEntity() instanceof ServerPlayer player) {
            clear(player, true);
            IRaceData data = data(player);
            if (data != null && Race.BLAZE.name().equals(data.getRace())) {
                BlazeHandler.heat(data, 0, player.m_9236_().m_46467_());
            }
            DranoToMod.syncToClient(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        IRaceData data = data(player);
        if (data == null) {
            return;
        }
        if (Race.BLAZE.name().equals(data.getRace()) && !player.m_7500_() && !player.m_5833_()) {
            reconcile(player, data);
        } else {
            clear(player, false);
        }
        DranoToMod.syncToClient(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DranoToMod.syncToClient(player);
        }
    }
}
