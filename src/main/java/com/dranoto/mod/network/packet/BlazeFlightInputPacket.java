/*
 * Forwards whether the client's flight input is held to BlazeHandler.input for the sending player,
 * on the server's main work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.event.BlazeHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record BlazeFlightInputPacket(boolean held) {
    public static void encode(BlazeFlightInputPacket packet, FriendlyByteBuf buf) { buf.writeBoolean(packet.held); }
    public static BlazeFlightInputPacket decode(FriendlyByteBuf buf) { return new BlazeFlightInputPacket(buf.readBoolean()); }
    public static void handle(BlazeFlightInputPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // When getSender returns null the input is dropped rather than forwarded.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) BlazeHandler.input(player, packet.held);
        });
        ctx.get().setPacketHandled(true);
    }
}
