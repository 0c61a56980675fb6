/*
 * Carries a berserker state snapshot for one entity id to the client, where handle passes the
 * decoded record to ClientBerserker.update on the main work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientBerserker;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BerserkerStatePacket(UUID id, boolean active, int pose, int ticks, int victim,
                                   int captureTicks, int slamTicks, int hits) {
    public static void encode(BerserkerStatePacket packet, FriendlyByteBuf buf) {
        // Decode reads the fields back in exactly this order, so any new field must sit at the
        // same spot on both sides.
        buf.m_130077_(packet.id); buf.writeBoolean(packet.active); buf.writeByte(packet.pose);
        buf.m_130130_(packet.ticks); buf.writeInt(packet.victim); buf.m_130130_(packet.captureTicks);
        buf.m_130130_(packet.slamTicks); buf.m_130130_(packet.hits);
    }
    public static BerserkerStatePacket decode(FriendlyByteBuf buf) {
        // The pose was written as one byte and comes back unsigned, so a pose outside 0 to 255
        // wraps; 300 arrives as 44.
        return new BerserkerStatePacket(buf.m_130259_(), buf.readBoolean(), buf.readUnsignedByte(),
                buf.m_130242_(), buf.readInt(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }
    public static void handle(BerserkerStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientBerserker.update(packet));
        ctx.get().setPacketHandled(true);
    }
}
