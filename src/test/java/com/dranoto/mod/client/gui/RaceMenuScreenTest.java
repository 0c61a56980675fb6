/*
 * Checks that the menu key opens RaceMenuScreen with the race the server set, the XP and spin
 * counts, the race's feature, buffs and drawbacks from RacePresentation, and its abilities. It
 * also checks that the arrow buttons cycle the selected ability. The selected ability is found by
 * the "▸ " marker on its rendered line.
 */
package com.dranoto.mod.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.race.Race;

import java.util.List;

import org.junit.jupiter.api.Test;

class RaceMenuScreenTest extends GameTest {

    /**
     * Returns the first line marked "▸ ", or "" when no line is marked, so a failed assertion
     * shows a value instead of throwing.
     */
    static String selected(List<String> lines) {
        return lines.stream().filter(s -> s.startsWith("▸ ")).findFirst().orElse("");
    }

    @Test
    void keyOpensTheMenuWithTheServersRaceAndArrowsMoveTheSelectedAbility() {
        game.command("race set Dev GOLEM");
        game.command("race xp Dev 40");
        game.press("key.dranoto.open_menu");
        assertInstanceOf(RaceMenuScreen.class, game.client.f_91080_);

        List<String> lines = game.screen();
        assertEquals("Race  /  Golem", lines.get(0));
        assertEquals("Epic    XP 40    Spins 10    Epic 0    Legendary 0", lines.get(1));
        String text = String.join(" ", lines);
        assertTrue(text.contains(RacePresentation.feature(Race.GOLEM)), text);
        for (String buff : RacePresentation.buffs(Race.GOLEM)) assertTrue(text.contains("• " + buff), buff);
        for (String drawback : RacePresentation.drawbacks(Race.GOLEM)) assertTrue(text.contains("• " + drawback), drawback);
        assertTrue(lines.contains("Guardián del Poblado"), text);
        assertEquals("▸ Puño de Hierro", selected(lines));

        // Golem shows two abilities, so ">" from the second wraps to the first and "<" from the
        // first wraps to the second.
        assertTrue(game.click(">"));
        assertEquals("▸ Guardián del Poblado", selected(game.screen()));
        assertTrue(game.click(">"));
        assertEquals("▸ Puño de Hierro", selected(game.screen()));
        assertTrue(game.click("<"));
        assertEquals("▸ Guardián del Poblado", selected(game.screen()));
    }
}
