/*
 * Checks that race data attached to a player survives an NBT save and load into a new
 * ServerPlayer. It also checks that invalidating and then reviving a player's capabilities returns
 * the same data.
 */
package com.dranoto.mod.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.event.CapabilityEventHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RaceDataProviderTest extends GameTest {

    @Test
    void raceDataSurvivesThePlayersNbtSaveAndLoad() {
        IRaceData data = CapabilityEventHandler.get(player);
        data.setRace("BLAZE");
        data.addXp(40);
        data.unlockAbility("blaze_rafaga");
        CompoundTag saved = player.m_20240_(new CompoundTag());

        // A separate player built from the saved tag must read back the race, the 40 XP and the
        // unlocked ability.
        ServerPlayer loaded = new ServerPlayer(game.server, game.overworld(), "Dev");
        loaded.m_20258_(saved);
        IRaceData copy = CapabilityEventHandler.get(loaded);
        assertEquals("BLAZE", copy.getRace());
        assertEquals(40, copy.getXp());
        assertTrue(copy.isAbilityUnlocked("blaze_rafaga"));
    }

    @Test
    void revivedCapabilitiesHandOutTheSameData() {
        IRaceData data = CapabilityEventHandler.get(player);
        player.invalidateCaps();
        // While invalidated the capability resolves to nothing; after revive the provider builds a
        // new optional over its same RaceData, which is compared against the earlier one.
        assertTrue(player.getCapability(RaceDataProvider.RACE_DATA).resolve().isEmpty());
        player.reviveCaps();
        assertEquals(data, CapabilityEventHandler.get(player));
    }
}
