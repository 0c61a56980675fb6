/*
 * Mirrors one player's blaze state to the client, keyed by player UUID: heat, rod count, shield
 * and flying. The whole record goes to ClientBlazeState.update on the client work queue, not the
 * network thread.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientBlazeState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncBlazeStatePacket(UUID playerId, int heat, int rods, boolean shield, boolean flying) {
    public static void encode(SyncBlazeStatePacket m, FriendlyByteBuf b) {
        b.m_130077_(m.playerId); b.m_130130_(m.heat); b.m_130130_(m.rods);
        b.writeBoolean(m.shield); b.writeBoolean(m.flying);
    }
    public static SyncBlazeStatePacket decode(FriendlyByteBuf b) {
        // Fields are read in the order encode writes them: UUID, heat, rods, shield, flying.
        // Reordering one side alone misaligns every later field.
        return new SyncBlazeStatePacket(b.m_130259_(), b.m_130242_(), b.m_130242_(), b.readBoolean(), b.readBoolean());
    }
    public static void handle(SyncBlazeStatePacket m, Supplier<NetworkEvent.Context> c) {
        c.get().enqueueWork(() -> ClientBlazeState.update(m));
        c.get().setPacketHandled(true);
    }
}
