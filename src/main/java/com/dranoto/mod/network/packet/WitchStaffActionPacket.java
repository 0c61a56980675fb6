/*
 * Client-to-server record saying whether a witch-staff cast happens and which spell index it uses.
 * Encode writes the boolean first and then the int, and decode reads them in that same order. The
 * handler forwards both values to WitchStaffHandler.action on the server thread and ignores
 * packets that arrive without a sender player.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.event.WitchStaffHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record WitchStaffActionPacket(boolean cast, int spell) {

    public static void encode(WitchStaffActionPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.cast);
        buf.m_130130_(packet.spell);
    }

    public static WitchStaffActionPacket decode(FriendlyByteBuf buf) {
        return new WitchStaffActionPacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(WitchStaffActionPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                WitchStaffHandler.action(player, packet.cast, packet.spell);
            }
        });
        context.get().setPacketHandled(true);
    }
}
