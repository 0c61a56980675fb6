/*
 * Sends a batch of block positions, each paired with an integer state, to the client, where
 * ClientBerserker.wave receives the rebuilt lists on the main work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientBerserker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BerserkerWavePacket(List<BlockPos> positions, List<Integer> states) {
    public static void encode(BerserkerWavePacket packet, FriendlyByteBuf buf) {
        // The count comes first, then one position and one state per index. States is read by the
        // same index, so it must have at least as many entries as positions.
        buf.m_130130_(packet.positions.size());
        for (int i = 0; i < packet.positions.size(); i++) { buf.m_130064_(packet.positions.get(i)); buf.m_130130_(packet.states.get(i)); }
    }
    public static BerserkerWavePacket decode(FriendlyByteBuf buf) {
        // A count below 0 or above 256 throws before any list is filled, which caps one packet at
        // 256 pairs.
        int n = buf.m_130242_(); if (n < 0 || n > 256) throw new IllegalArgumentException("wave size"); List<BlockPos> positions = new ArrayList<>(); List<Integer> states = new ArrayList<>();
        for (int i = 0; i < n; i++) { positions.add(buf.m_130135_()); states.add(buf.m_130242_()); }
        return new BerserkerWavePacket(positions, states);
    }
    public static void handle(BerserkerWavePacket packet, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> ClientBerserker.wave(packet)); ctx.get().setPacketHandled(true); }
}
