/*
 * World saved data holding one CompoundTag per player UUID. get obtains the instance through
 * overworld.m_8895_().m_164861_ under NAME, passing the static load and the no-argument
 * constructor. save replaces a player's tag and calls m_77762_. m_7176_ writes every entry into a
 * "players" compound, the same key the static load reads back.
 */
package com.dranoto.mod.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class RaceSaveData extends SavedData {
    private static final String NAME = "dranoto_playerdata";
    private final Map<UUID, CompoundTag> data = new HashMap<>();

    public static RaceSaveData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(RaceSaveData::load, RaceSaveData::new, NAME);
    }

    public void save(UUID playerId, CompoundTag tag) {
        data.put(playerId, tag);
        m_77762_();
    }

    public CompoundTag load(UUID playerId) {
        // Returns null for a UUID that was never saved, as HashMap.get does.
        return data.get(playerId);
    }

    public static RaceSaveData load(CompoundTag tag) {
        RaceSaveData saveData = new RaceSaveData();
        CompoundTag players = tag.m_128469_("players");
        for (String key : players.m_128431_()) {
            // UUID.fromString throws IllegalArgumentException on a key that is not a valid UUID,
            // which aborts the whole load.
            saveData.data.put(UUID.fromString(key), players.m_128469_(key));
        }
        return saveData;
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag players = new CompoundTag();
        data.forEach((uuid, playerTag) -> players.m_128365_(uuid.toString(), playerTag));
        tag.m_128365_("players", players);
        return tag;
    }
}
