/*
 * Per-player race, Wither-head unlock and aura expiry for the client, filled by update and read by
 * get, headsUnlocked and charged. All three maps are keyed by player UUID and share one level
 * check: when the client's f_91073_ level object differs from the last one seen, every map is
 * emptied, so entries from a previous level are never returned. get and headsUnlocked answer the
 * local player (f_91074_) from ClientRaceCache instead of the maps.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitherHeads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientAppearanceCache {
    private static final Map<UUID, Race> RACES = new HashMap<>();
    private static final Map<UUID, Boolean> HEADS = new HashMap<>();
    /**
     * Holds the absolute m_46467_ value at which each player's aura ends, not a remaining count.
     */
    private static final Map<UUID, Long> AURA = new HashMap<>();
    private static Object lastLevel;

    private ClientAppearanceCache() {
    }

    private static void checkLevel() {
        Object level = Minecraft.m_91087_().f_91073_;
        if (lastLevel != level) {
            RACES.clear();
            HEADS.clear();
            AURA.clear();
            lastLevel = level;
        }
    }

    public static Race get(Player player) {
        checkLevel();
        if (Minecraft.m_91087_().f_91074_ == player) {
            try {
                // An unknown race name falls back to HUMANO, matching update.
                return Race.valueOf(ClientRaceCache.get().getRace());
            } catch (IllegalArgumentException ignored) {
                return Race.HUMANO;
            }
        }
        return RACES.getOrDefault(player.m_20148_(), Race.HUMANO);
    }

    public static boolean headsUnlocked(Player player) {
        checkLevel();
        return Minecraft.m_91087_().f_91074_ == player
                ? WitherHeads.unlocked(ClientRaceCache.get())
                : HEADS.getOrDefault(player.m_20148_(), false);
    }

    public static boolean charged(Player player) {
        checkLevel();
        // Example: update at m_46467_ 1000 with auraTicks 60 stores 1060, so this is true through
        // 1059 while m_6084_ holds; a missing entry defaults to 0 and reads false.
        return player.m_6084_() && player.m_9236_().m_46467_() < AURA.getOrDefault(player.m_20148_(), 0L);
    }

    public static void update(UUID playerId, String name, boolean headsUnlocked, int auraTicks) {
        checkLevel();
        Race race;
        try {
            race = Race.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            race = Race.HUMANO;
        }
        RACES.put(playerId, race);
        HEADS.put(playerId, headsUnlocked);
        // With no level the aura entry is left unchanged, while race and heads are still stored.
        if (Minecraft.m_91087_().f_91073_ != null) {
            AURA.put(playerId, Minecraft.m_91087_().f_91073_.m_46467_() + auraTicks);
        }
        if (Minecraft.m_91087_().f_91073_ != null) {
            for (Player player : Minecraft.m_91087_().f_91073_.m_6907_()) {
                if (player.m_20148_().equals(playerId)) {
                    // m_6210_ runs on the first loaded player whose UUID matches; the loop stops
                    // there.
                    player.m_6210_();
                    break;
                }
            }
        }
    }
}
