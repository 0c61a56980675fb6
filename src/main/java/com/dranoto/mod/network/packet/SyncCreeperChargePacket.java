/*
 * Sends the client a player's UUID and a long until value for that player's creeper charge. Both
 * are handed to ClientCreeperCharge.update on the client work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientCreeperCharge;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncCreeperChargePacket(UUID playerId, long until) {
    public static void encode(SyncCreeperChargePacket m, FriendlyByteBuf b) {
        b.m_130077_(m.playerId); b.writeLong(m.until);
    }
    public static SyncCreeperChargePacket decode(FriendlyByteBuf b) {
        // The UUID is read before the long, matching encode; swapping either side corrupts both
        // values.
        return new SyncCreeperChargePacket(b.m_130259_(), b.readLong());
    }
    public static void handle(SyncCreeperChargePacket m, Supplier<NetworkEvent.Context> c) {
        c.get().enqueueWork(() -> ClientCreeperCharge.update(m.playerId, m.until));
        c.get().setPacketHandled(true);
    }
}
