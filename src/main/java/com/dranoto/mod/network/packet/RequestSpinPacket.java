/*
 * Carries an empty client request to re-roll the sender's race. The handler runs on the server
 * thread, spends one spin from the player's race capability, picks a race with
 * SpinSystem.spinNormal and stores its name. It reports the outcome twice: through a direct call
 * on the player and through a SpinFeedbackPacket sent to that player only. With no spin left it
 * reports a red no-spins message and changes nothing. After a successful roll it reapplies race
 * passives and then syncs the capability to the client.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.WitchStaffHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.SpinSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestSpinPacket {

    /**
     * The packet has no fields, so encode writes nothing and decode returns a fresh instance.
     */
    public static void encode(RequestSpinPacket msg, FriendlyByteBuf buf) { }
    public static RequestSpinPacket decode(FriendlyByteBuf buf) { return new RequestSpinPacket(); }

    /**
     * Targets only this one player on the mod channel, never the other players.
     */
    private static void feedback(ServerPlayer player, Component message) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpinFeedbackPacket(message));
    }

    public static void handle(RequestSpinPacket msg, java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Requests with no sender, or from a stunned player, are dropped before any spin is
            // spent.
            if (player == null || WitchStaffHandler.isStunned(player)) return;

            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                // useSpin's result decides whether a spin was available; on false the stored race
                // is left as it is.
                if (!cap.useSpin()) {
                    player.m_5661_(Component.m_237115_("dranoto.message.no_spins").m_130940_(ChatFormatting.RED), true);
                    feedback(player, Component.m_237115_("dranoto.message.no_spins").m_130940_(ChatFormatting.RED));
                    return;
                }

                Race result = SpinSystem.spinNormal();
                cap.setRace(result.name());

                // Race and tier names are lowercased with Locale.ROOT for the translation keys, so
                // Race.DRAGON gives dranoto.race.dragon whatever the server locale is; the whole
                // message takes the tier's colour.
                Component msgText = Component.m_237110_("dranoto.message.new_race",
                        Component.m_237115_("dranoto.race." + result.name().toLowerCase(java.util.Locale.ROOT)),
                        Component.m_237115_("dranoto.tier." + result.getTier().name().toLowerCase(java.util.Locale.ROOT))
                ).m_130940_(result.getTier().color);
                player.m_5661_(msgText, true);
                feedback(player, msgText);

                DranoToMod.applyRacePassives(player);
                DranoToMod.syncToClient(player);
            });
        });
        // Marked handled at once; the queued work runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
