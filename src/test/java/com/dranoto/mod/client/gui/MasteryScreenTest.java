/*
 * Walks from the race menu to the mastery screen and back. The test seeds two zombie mastery
 * counters and syncs them. It then opens the menu by key, clicks through to the screen and checks
 * its lines in order, and finally clicks Back.
 */
package com.dranoto.mod.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.GameTest;
import com.dranoto.mod.event.CapabilityEventHandler;

import java.util.List;

import org.junit.jupiter.api.Test;

class MasteryScreenTest extends GameTest {

    @Test
    void masteryButtonShowsTheRacesCountersAndBackReturnsToTheMenu() {
        game.command("race set Dev ZOMBIE");
        CapabilityEventHandler.get(player).setCounter("zombie_mastery_conversions", 3);
        // 120 is above the goal of 100, yet the screen is expected to show 100/100, so progress is
        // shown capped at the goal.
        CapabilityEventHandler.get(player).setCounter("zombie_mastery_shovel", 120);
        DranoToMod.syncToClient(player);
        game.press("key.dranoto.open_menu");
        assertTrue(game.click("Masteries"));
        assertInstanceOf(MasteryScreen.class, game.client.f_91080_);

        List<String> lines = game.screen();
        assertEquals(List.of("Masteries", "Zombie", "Plague of the Village"), lines.subList(0, 3));
        int conversions = lines.indexOf("Turn villagers into zombies: 3/25");
        int shovel = lines.indexOf("Kill hostile mobs with a shovel: 100/100");
        // Each goal's status is expected on the line right after its progress line, hence the
        // index plus one.
        assertEquals("In progress", lines.get(conversions + 1));
        assertEquals("Completed!", lines.get(shovel + 1));
        // A counter that was never set is expected to show 0.
        assertTrue(lines.contains("Kill zombies: 0/50"), lines::toString);

        assertTrue(game.click("Back"));
        assertInstanceOf(RaceMenuScreen.class, game.client.f_91080_);
        // Back must return to the race menu, whose first line names the current race.
        assertEquals("Race  /  Zombie", game.screen().get(0));
    }
}
