/*
 * Empty client request to spend a legendary spin. It follows the same server-thread flow as the
 * epic request, but uses data.useLegendarySpin() and SpinSystem.spinLegendary, with gold bold
 * styling. Stunned players or a missing sender are ignored. A refused spend is reported in the
 * action bar and through a SpinFeedbackPacket. On success the picked race is saved, announced, and
 * its passives applied before syncing.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.WitchStaffHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.SpinSystem;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestLegendarySpinPacket {

    public RequestLegendarySpinPacket() {
    }

    /**
     * Carries no data; decode returns a new empty instance.
     */
    public static void encode(RequestLegendarySpinPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestLegendarySpinPacket decode(FriendlyByteBuf buf) {
        return new RequestLegendarySpinPacket();
    }

    /**
     * Delivers the message only to this player through a SpinFeedbackPacket on the shared channel.
     */
    private static void feedback(ServerPlayer player, Component message) {
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SpinFeedbackPacket(message)
        );
    }

    public static void handle(RequestLegendarySpinPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // A stunned player's request is dropped before the capability is read, so no spin is
            // spent.
            if (WitchStaffHandler.isStunned(player))
                return;

            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {

                // The race is changed only when useLegendarySpin returns true.
                if (!data.useLegendarySpin()) {
                    player.m_5661_(
                            Component.m_237115_("dranoto.message.no_legendary")
                                    .m_130940_(ChatFormatting.RED),
                            true);
                    feedback(player,
                            Component.m_237115_("dranoto.message.no_legendary")
                                    .m_130940_(ChatFormatting.RED));
                    return;
                }

                Race result = SpinSystem.spinLegendary();
                // Stored as the enum constant name, matching what Race.valueOf reads back
                // elsewhere.
                data.setRace(result.name());

                player.m_5661_(
                        Component.m_237110_(
                                        "dranoto.message.legendary_race",
                                        Component.m_237115_("dranoto.race." + result.name().toLowerCase(Locale.ROOT)))
                                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                        true);

                // The feedback names both race and tier and is colored with the tier's color.
                feedback(player,
                        Component.m_237110_(
                                        "dranoto.message.new_race",
                                        Component.m_237115_("dranoto.race." + result.name().toLowerCase(Locale.ROOT)),
                                        Component.m_237115_("dranoto.tier." + result.getTier().name().toLowerCase(Locale.ROOT)))
                                .m_130940_(result.getTier().color));

                // Passives for the new race are applied first; the sync then sends the stored race
                // data to the client.
                DranoToMod.applyRacePassives(player);
                DranoToMod.syncToClient(player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
