/*
 * Carries one small action code from a client to the server, where handle passes it to
 * BerserkerHandler.input for the sending player on the main work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.event.BerserkerHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BerserkerInputPacket(int action) {
    /**
     * The action goes out as one byte and is read back unsigned, so only 0 to 255 survive the
     * trip; 257 would arrive as 1.
     */
    public static void encode(BerserkerInputPacket packet, FriendlyByteBuf buf) { buf.writeByte(packet.action); }
    public static BerserkerInputPacket decode(FriendlyByteBuf buf) { return new BerserkerInputPacket(buf.readUnsignedByte()); }
    public static void handle(BerserkerInputPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> { if (ctx.get().getSender() != null) BerserkerHandler.input(ctx.get().getSender(), packet.action); });
        ctx.get().setPacketHandled(true);
    }
}
