/*
 * Sends the client a clear flag plus a list of entity ids for ClientWardenSense. The wire format
 * is the boolean, then the count, then each id in order. decode checks the count before reading
 * any ids, and handle passes the whole record to the client on its game thread.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientWardenSense;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Objetivos del eco del Warden enviados al cliente; como mucho 256. */
public record WardenEchoPacket(boolean clear, List<Integer> targets) {
    public static void encode(WardenEchoPacket p, FriendlyByteBuf b) {
        // Senders must keep targets at 256 or fewer, since decode rejects larger counts.
        b.writeBoolean(p.clear); b.m_130130_(p.targets.size());
        for (int id : p.targets) b.m_130130_(id);
    }
    public static WardenEchoPacket decode(FriendlyByteBuf b) {
        boolean clear = b.readBoolean(); int n = b.m_130242_();
        // A count of 300 or a negative count throws here before anything is allocated; a count of
        // 0 yields an empty list.
        if (n < 0 || n > 256) throw new IllegalArgumentException("Echo targets");
        var ids = new ArrayList<Integer>();
        // List.copyOf returns an unmodifiable list, so the client cannot alter the received
        // targets.
        for (int i = 0; i < n; i++) ids.add(b.m_130242_()); return new WardenEchoPacket(clear, List.copyOf(ids));
    }
    public static void handle(WardenEchoPacket p, Supplier<NetworkEvent.Context> c) {
        c.get().enqueueWork(() -> ClientWardenSense.receive(p)); c.get().setPacketHandled(true);
    }
}
