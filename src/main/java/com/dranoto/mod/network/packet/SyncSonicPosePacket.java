/*
 * Tells clients to start the sonic pose for one entity, identified only by its numeric entity id.
 * encode and decode are a mirrored pair, and handle queues ClientSonicPose.start on the client's
 * game thread before flagging the packet as handled.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientSonicPose;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Avisa a los clientes que una entidad empezó la pose sónica. */
public class SyncSonicPosePacket {
    private final int entityId;

    public SyncSonicPosePacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(SyncSonicPosePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static SyncSonicPosePacket decode(FriendlyByteBuf buf) {
        // Must use the same integer encoding as encode, or the id read back would differ from the
        // one sent.
        return new SyncSonicPosePacket(buf.m_130242_());
    }

    public static void handle(SyncSonicPosePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientSonicPose.start(msg.entityId));
        ctx.get().setPacketHandled(true);
    }
}
