/*
 * Tells the client to start the dragon wingbeat for one player. The packet carries only that
 * player's UUID, which handle passes to ClientDragonWingbeat.start on the client work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientDragonWingbeat;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncDragonWingbeatPacket(UUID playerId) {

    public static void encode(SyncDragonWingbeatPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.playerId());
    }

    public static SyncDragonWingbeatPacket decode(FriendlyByteBuf buf) {
        return new SyncDragonWingbeatPacket(buf.m_130259_());
    }

    public static void handle(SyncDragonWingbeatPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientDragonWingbeat.start(packet.playerId()));
        ctx.get().setPacketHandled(true);
    }
}
