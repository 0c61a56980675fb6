/*
 * Syncs a drowned beam pose to the client as a player UUID plus two tick counts, elapsed and
 * remaining. The three values go unchanged to ClientDrownedBeamPose.update on the client work
 * queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientDrownedBeamPose;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncDrownedBeamPosePacket(UUID playerId, int elapsedTicks, int remainingTicks) {

    public static void encode(SyncDrownedBeamPosePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId());
        buf.m_130130_(msg.elapsedTicks());
        buf.m_130130_(msg.remainingTicks());
    }

    public static SyncDrownedBeamPosePacket decode(FriendlyByteBuf buf) {
        // Both counts use the same int codec, so order alone tells them apart. Swapping them in
        // encode or decode would still decode cleanly but mix up elapsed and remaining.
        return new SyncDrownedBeamPosePacket(buf.m_130259_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncDrownedBeamPosePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientDrownedBeamPose.update(msg.playerId(), msg.elapsedTicks(), msg.remainingTicks()));
        ctx.get().setPacketHandled(true);
    }
}
