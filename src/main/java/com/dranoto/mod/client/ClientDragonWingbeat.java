/*
 * Records the m_46467_ value at which each player's wingbeat started and turns it into a 0-to-1
 * pulse, smoothed with partialTick; starts are reset when the client level changes.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.event.DragonWingbeatHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class ClientDragonWingbeat {
    private static final Map<UUID, Long> STARTS = new HashMap<>(); private static ClientLevel world;
    private static void refresh() {if (world != Minecraft.m_91087_().f_91073_) {STARTS.clear(); world = Minecraft.m_91087_().f_91073_;}}
    public static void start(UUID player) {refresh(); if (world != null) STARTS.put(player, world.m_46467_());}
    /**
     * Starts older than ANIMATION are pruned on every call. The pulse is a half sine over
     * ANIMATION: elapsed 0 gives 0, ANIMATION/2 gives 1, and it falls back toward 0 as elapsed
     * nears ANIMATION.
     */
    public static float pulse(UUID player, float partialTick) {refresh(); if (world == null) return 0F; STARTS.entrySet().removeIf(e -> world.m_46467_() - e.getValue() > DragonWingbeatHandler.ANIMATION); Long start = STARTS.get(player); if (start == null) return 0F; float elapsed = world.m_46467_() - start + partialTick; return elapsed >= 0F && elapsed < DragonWingbeatHandler.ANIMATION ? (float) Math.sin(Math.PI * elapsed / DragonWingbeatHandler.ANIMATION) : 0F;}
}
