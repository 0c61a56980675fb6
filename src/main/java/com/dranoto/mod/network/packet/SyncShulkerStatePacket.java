/*
 * Received on the client, this record tells it whether a given player's state is closed. Encode
 * writes the UUID and then the boolean, and decode must read them back in that same order.
 * Handling passes both values to ClientShulker.update on the client's main thread and marks the
 * packet handled straight away.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientShulker;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncShulkerStatePacket(UUID playerId, boolean closed) {

    public static void encode(SyncShulkerStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.playerId);
        buf.writeBoolean(packet.closed);
    }

    public static SyncShulkerStatePacket decode(FriendlyByteBuf buf) {
        return new SyncShulkerStatePacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(SyncShulkerStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientShulker.update(packet.playerId, packet.closed));
        ctx.get().setPacketHandled(true);
    }
}
