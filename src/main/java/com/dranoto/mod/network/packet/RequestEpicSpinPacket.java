/*
 * Empty client request to spend an epic spin. On the server thread, a missing sender or a player
 * stunned by WitchStaffHandler is ignored. If data.useEpicSpin() returns false, the refusal goes
 * both to the action bar and through a SpinFeedbackPacket. Otherwise SpinSystem.spinEpic picks a
 * race, which is stored and announced both ways. Passives are then re-applied and the race data is
 * synced.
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

public class RequestEpicSpinPacket {

    public RequestEpicSpinPacket() {
    }

    /**
     * No fields, so nothing is written and decode just builds a fresh instance.
     */
    public static void encode(RequestEpicSpinPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestEpicSpinPacket decode(FriendlyByteBuf buf) {
        return new RequestEpicSpinPacket();
    }

    /**
     * Sends a SpinFeedbackPacket to this player alone, alongside the action-bar message.
     */
    private static void feedback(ServerPlayer player, Component message) {
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SpinFeedbackPacket(message)
        );
    }

    public static void handle(RequestEpicSpinPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            if (WitchStaffHandler.isStunned(player))
                return;

            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {

                // The race only changes when useEpicSpin returns true; on false the handler
                // returns before spinning.
                if (!data.useEpicSpin()) {
                    player.m_5661_(
                            Component.m_237115_("dranoto.message.no_epic")
                                    .m_130940_(ChatFormatting.RED),
                            true);
                    feedback(player,
                            Component.m_237115_("dranoto.message.no_epic")
                                    .m_130940_(ChatFormatting.RED));
                    return;
                }

                Race result = SpinSystem.spinEpic();
                // Stored as the enum constant name, the form RequestActivateAbilityPacket reads
                // back with Race.valueOf.
                data.setRace(result.name());

                // The race key is lowercased with Locale.ROOT so the translation key does not
                // depend on the server's default locale.
                player.m_5661_(
                        Component.m_237110_(
                                        "dranoto.message.epic_race",
                                        Component.m_237115_("dranoto.race." + result.name().toLowerCase(Locale.ROOT)))
                                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                        true);

                // The feedback also names the race's tier, with the key built the same way, and is
                // tinted with that tier's color.
                feedback(player,
                        Component.m_237110_(
                                        "dranoto.message.new_race",
                                        Component.m_237115_("dranoto.race." + result.name().toLowerCase(Locale.ROOT)),
                                        Component.m_237115_("dranoto.tier." + result.getTier().name().toLowerCase(Locale.ROOT)))
                                .m_130940_(result.getTier().color));

                // Passives are re-applied for the new race before the sync sends the updated data.
                DranoToMod.applyRacePassives(player);
                DranoToMod.syncToClient(player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
