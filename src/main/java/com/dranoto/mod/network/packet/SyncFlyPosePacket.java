/*
 * Tells the client whether one entity, identified by its int entity id rather than a UUID, is
 * flying. ClientFlightState.set receives both values on the client work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientFlightState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncFlyPosePacket {
    private final int entityId;
    private final boolean flying;

    public SyncFlyPosePacket(int entityId, boolean flying) {
        this.entityId = entityId;
        this.flying = flying;
    }

    public static void encode(SyncFlyPosePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeBoolean(msg.flying);
    }

    public static SyncFlyPosePacket decode(FriendlyByteBuf buf) {
        // The id is read before the boolean, matching the order encode writes them.
        return new SyncFlyPosePacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncFlyPosePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientFlightState.set(msg.entityId, msg.flying));
        ctx.get().setPacketHandled(true);
    }
}
