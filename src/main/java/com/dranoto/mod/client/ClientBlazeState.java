/*
 * Keeps the latest SyncBlazeStatePacket per player UUID, stamped with the level's m_46467_ value
 * on arrival, and clears everything when the client level object changes; nothing is stored while
 * there is no level.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.network.packet.SyncBlazeStatePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class ClientBlazeState {
    private record Entry(SyncBlazeStatePacket packet, long time) {}
    private static final Map<UUID, Entry> STATES = new HashMap<>(); private static ClientLevel world;
    private static void refresh() {if (world != Minecraft.m_91087_().f_91073_) {STATES.clear(); world = Minecraft.m_91087_().f_91073_;}}
    public static void update(SyncBlazeStatePacket packet) {refresh(); if (world != null) STATES.put(packet.playerId(), new Entry(packet, world.m_46467_()));}
    /**
     * Entries 40 or more units old read as null: stored at 500, returned through 539, null from
     * 540.
     */
    public static SyncBlazeStatePacket get(UUID player) {refresh(); if (world == null) return null; Entry entry = STATES.get(player); return entry != null && world.m_46467_() - entry.time < 40L ? entry.packet : null;}
}
