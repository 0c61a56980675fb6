/*
 * Carries an ability id from client to server and decides, on the server thread, whether the
 * player's race may use that ability now. After the race is read, the id is resolved through
 * WitherHeads.resolve. It then passes through an ordered chain of gates: spell redirect, mastery,
 * special ids, unlock state, Wither head readiness, active window, cooldown, soul count. Each gate
 * either sends an action-bar message or acts, and then returns. Because of that order, an ability
 * handled earlier in the chain never reaches the later checks.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.race.AbilityCooldowns;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;
import com.dranoto.mod.race.WitchStaffRules;
import com.dranoto.mod.race.WitherHeads;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestActivateAbilityPacket {

    /**
     * Raw id from the client; it is only matched against the resolved ability and literal ids,
     * never trusted as an ability directly.
     */
    private final String abilityId;

    public RequestActivateAbilityPacket(String abilityId) {
        this.abilityId = abilityId;
    }

    /**
     * The whole payload is this one string, so decode has to read exactly one string back.
     */
    public static void encode(RequestActivateAbilityPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.abilityId);
    }

    public static RequestActivateAbilityPacket decode(FriendlyByteBuf buf) {
        return new RequestActivateAbilityPacket(buf.m_130277_());
    }

    public static void handle(RequestActivateAbilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The checks touch capability data and world time, so they run as queued work on the
        // server thread rather than on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Requests with no sender, or from a player BerserkerHandler reports as blocked, are
            // dropped silently.
            if (player == null || BerserkerHandler.blocked(player))
                return;

            // While ShulkerHandler reports the player as closed, shulker_bullet is the only id
            // that goes on.
            if (ShulkerHandler.closed(player) && !msg.abilityId.equals("shulker_bullet"))
                return;

            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                // Race.valueOf expects the stored string to be an exact enum constant name and
                // throws IllegalArgumentException otherwise; the spin packets store result.name()
                // for this reason.
                Race race = Race.valueOf(data.getRace());

                // A null result covers ids the current race cannot use, and those are ignored
                // without a message.
                RaceAbility ability = WitherHeads.resolve(race, data, msg.abilityId);
                if (ability == null)
                    return;

                // Spells are refused here and the player is shown the staff controls hint instead.
                if (WitchStaffRules.isSpell(ability.getId())) {
                    player.m_5661_(Component.m_237115_("dranoto.staff.controls"), true);
                    return;
                }
                if (!MasteryProgress.canUnlock(data, ability.getId())) {
                    player.m_5661_(Component.m_237115_(MasteryProgress.lockedMessage(ability.getId())),
                            true);
                    return;
                }
                // wither_dash only passes the mastery gate above and is never activated from this
                // packet.
                if (ability.getId().equals("wither_dash"))
                    return;

                // Zombie berserker has its own gate. If it is not mastered, the player sees a lock
                // message. If it is not active and still cooling down, the player sees the wait
                // time. Otherwise it activates, so a press while it is active also reaches
                // activate.
                if (ability.getId().equals("zombie_berserker")) {
                    if (!BerserkerHandler.mastered(data)) {
                        player.m_5661_(Component.m_237115_("dranoto.berserker.locked"), true);
                    } else if (!BerserkerHandler.active(player) &&
                            player.m_9236_().m_46467_() < data.getAbilityCooldown(ability.getId())) {
                        // Ticks are rounded up to seconds at 20 ticks per second. For example, a
                        // cooldown ending at 1000 with the time at 961 gives (39 + 19) / 20 = 2.
                        long secs = (data.getAbilityCooldown(ability.getId()) - player.m_9236_().m_46467_() + 19) / 20;
                        player.m_5661_(Component.m_237110_("dranoto.message.wait", secs), true);
                    } else {
                        BerserkerHandler.activate(player);
                    }
                    return;
                }

                // Head switching runs before the unlock check, so it works even when the id itself
                // is not unlocked.
                if (ability.getId().equals("wither_cambiar_cabeza")) {
                    ability.activate(player);
                    DranoToMod.syncToClient(player);
                    return;
                }

                if (!data.isAbilityUnlocked(ability.getId())) {
                    player.m_5661_(
                            Component.m_237115_("dranoto.message.locked")
                                    .m_130940_(ChatFormatting.RED),
                            true);
                    return;
                }

                // Creeper explosion, once unlocked, only answers with the fuse hint and never
                // activates here.
                if (ability.getId().equals("creeper_explosion")) {
                    player.m_5661_(Component.m_237115_("dranoto.message.fuse"), true);
                    return;
                }

                // ahogado_rayo activates with no active-window or cooldown checks and no sync
                // afterwards.
                if (ability.getId().equals("ahogado_rayo")) {
                    ability.activate(player);
                    return;
                }

                long now = player.m_9236_().m_46467_();
                // Once Wither heads are unlocked, each head uses its own readiness instead of the
                // generic checks below. The wait time is clamped at 0 so it never shows a negative
                // number.
                if (WitherHeads.isHead(ability.getId()) && WitherHeads.unlocked(data)) {
                    if (WitherHeads.canActivate(data, ability.getId(), now)) {
                        ability.activate(player);
                        DranoToMod.syncToClient(player);
                    } else {
                        long remaining = WitherHeads.activationReadyAt(data, ability.getId(), now) - now;
                        player.m_5661_(
                                Component.m_237110_("dranoto.message.wait", Math.max(0, (remaining + 19) / 20))
                                        .m_130940_(ChatFormatting.YELLOW),
                                true);
                    }
                    return;
                }

                // A still-running ability blocks reuse. For example, activeUntil 1200 at time 1150
                // reports (50 + 19) / 20 = 3 seconds left.
                long activeUntil = AbilityCooldowns.activeUntil(data, ability.getId());
                if (now < activeUntil) {
                    player.m_5661_(
                            Component.m_237110_("dranoto.message.active", (activeUntil - now + 19) / 20),
                            true);
                    return;
                }

                long readyAt = WitherHeads.readyAt(data, ability.getId());
                if (now < readyAt) {
                    long secsLeft = (readyAt - now + 19) / 20;
                    player.m_5661_(
                            Component.m_237110_("dranoto.message.wait", secsLeft)
                                    .m_130940_(ChatFormatting.YELLOW),
                            true);
                    return;
                }

                // Before heads are unlocked, absorption needs at least 13 wither_souls; the
                // message shows the current count.
                if (ability.getId().equals("wither_absorcion") && !WitherHeads.unlocked(data)
                        && data.getCounter("wither_souls") < 13) {
                    player.m_5661_(
                            Component.m_237110_("dranoto.message.souls", data.getCounter("wither_souls")),
                            true);
                    return;
                }

                // Sync after activating so the client sees the new cooldown and state.
                ability.activate(player);
                DranoToMod.syncToClient(player);
            });
        });
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
