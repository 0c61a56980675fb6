/*
 * Tests the EVOCADOR fang wave. EvokerFangWaveHandler.activate sets the full cooldown at once, and
 * after RESOLVE_TICKS the wave has damaged the zombies in front of the player. The number of
 * victims decides whether the cooldown is reset or kept.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;

import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class EvocadorPassivesTest extends PassiveGameTest {

    /**
     * Assigns the race and unlocks the wave's ability ID, which every test here does before
     * activating.
     */
    IRaceData evoker() {
        IRaceData data = race("EVOCADOR");
        data.unlockAbility(EvokerFangWaveHandler.ID);
        return data;
    }

    @Test
    void fangsBiteForEightAndTwoVictimsMakeTheWaveReadyAgain() {
        IRaceData data = evoker();
        Zombie first = spawn(Zombie::new, 0, 2), second = spawn(Zombie::new, 0, 3);
        EvokerFangWaveHandler.activate(player);
        assertEquals(now() + EvokerFangWaveHandler.COOLDOWN, data.getAbilityCooldown(EvokerFangWaveHandler.ID));
        game.tick(EvokerFangWaveHandler.RESOLVE_TICKS);
        // Both zombies lost 8, 20 → 12.
        assertEquals(12, first.m_21223_(), 1e-4);
        assertEquals(12, second.m_21223_(), 1e-4);
        // Two victims reset the cooldown to the current time and clear the "_until" timer.
        assertEquals(now(), data.getAbilityCooldown(EvokerFangWaveHandler.ID));
        assertEquals(0, data.getTimer(EvokerFangWaveHandler.ID + "_until"));
    }

    @Test
    void aSingleVictimKeepsTheFullCooldown() {
        IRaceData data = evoker();
        Zombie only = spawn(Zombie::new, 0, 2);
        long start = now();
        EvokerFangWaveHandler.activate(player);
        game.tick(EvokerFangWaveHandler.RESOLVE_TICKS);
        assertEquals(12, only.m_21223_(), 1e-4);
        // A single victim leaves the cooldown at start + COOLDOWN.
        assertEquals(start + EvokerFangWaveHandler.COOLDOWN, data.getAbilityCooldown(EvokerFangWaveHandler.ID));
    }
}
