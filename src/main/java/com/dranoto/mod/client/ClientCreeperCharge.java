/*
 * Tracks, per player UUID, an absolute m_46467_ value until which a charge is active, dropping all
 * entries when the client level object changes.
 */
package com.dranoto.mod.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientCreeperCharge {
    private static final Map<UUID, Long> ENDS = new HashMap<>();
    private static Object lastLevel;

    private ClientCreeperCharge() {
    }

    private static void checkLevel() {
        Object level = Minecraft.m_91087_().f_91073_;
        if (level != lastLevel) {
            ENDS.clear();
            lastLevel = level;
        }
    }

    public static void update(UUID player, long until) {
        checkLevel();
        ENDS.put(player, until);
    }

    public static boolean active(Player player) {
        checkLevel();
        // Strictly greater: until 200 is active at 199 but not at 200; a player never updated
        // defaults to 0 and reads inactive.
        return ENDS.getOrDefault(player.m_20148_(), 0L) > player.m_9236_().m_46467_();
    }
}
