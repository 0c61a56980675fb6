// Stand-in for Minecraft's MinecraftServer: the player list, the levels by key and the PvP flag.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    /** Host-only: the levels by dimension key; the first one added is the overworld. */
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private boolean pvp = true;

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return levels.values().iterator().next();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public boolean m_129799_() {
        return pvp;
    }

    /** Host-only. */
    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }
}
