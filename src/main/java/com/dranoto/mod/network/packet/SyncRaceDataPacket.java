/*
 * Carries a race data tag from the server to the client cache. decode must read exactly what
 * encode writes, in the same order. handle does not update ClientRaceCache on the network thread;
 * it queues the update through enqueueWork and then marks the packet handled.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientRaceCache;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Enviado del server al cliente con los datos de raza para la caché del cliente.
 */
public class SyncRaceDataPacket {
    /**
     * Stored as given, so the receiving side's cache is fed this very tag instance once decoded.
     */
    private final CompoundTag data;

    public SyncRaceDataPacket(CompoundTag data) {
        this.data = data;
    }

    public static void encode(SyncRaceDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.data);
    }

    public static SyncRaceDataPacket decode(FriendlyByteBuf buf) {
        return new SyncRaceDataPacket(buf.m_130260_());
    }

    public static void handle(SyncRaceDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Deferring the update keeps cache writes on the client's game thread instead of the
        // network thread.
        ctx.get().enqueueWork(() -> ClientRaceCache.update(msg.data));
        ctx.get().setPacketHandled(true);
    }
}
