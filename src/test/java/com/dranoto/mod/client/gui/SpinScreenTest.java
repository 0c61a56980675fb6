/*
 * Covers the spin screen that the race menu's "Spins" button opens. Each of the three buttons
 * spends one spin of its kind, the server rolls a race, and the screen shows the rolled race's
 * message and the lowered count in the button's label. The spin helper ties the race stored on the
 * server to the text the client shows. The second test shows the buttons are disabled at zero and
 * that the server refuses the matching request packets by itself.
 */
package com.dranoto.mod.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.event.CapabilityEventHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestEpicSpinPacket;
import com.dranoto.mod.network.packet.RequestLegendarySpinPacket;
import com.dranoto.mod.network.packet.RequestSpinPacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceTier;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class SpinScreenTest extends GameTest {

    /**
     * Builds the same translated "new race" message the screen prints, using the race's and the
     * tier's lowercase enum names as translation keys, so the expected text follows the loaded
     * translations.
     */
    private static String shown(Race race) {
        String low = race.name().toLowerCase(Locale.ROOT), tier = race.getTier().name().toLowerCase(Locale.ROOT);
        return Component.m_237110_("dranoto.message.new_race", Component.m_237115_("dranoto.race." + low),
                Component.m_237115_("dranoto.tier." + tier)).getString();
    }

    /** Presses a spin button and checks the race the server rolled is the one the screen shows. */
    private Race spin(String label, String after) {
        game.screen();
        assertTrue(game.click(label), label);
        // The rolled race is read back from the server data after the click; the stored string is
        // the enum name, so valueOf maps it back to Race.
        Race race = Race.valueOf(CapabilityEventHandler.get(player).getRace());
        List<String> lines = game.screen();
        assertTrue(lines.contains(shown(race)), lines::toString);
        assertTrue(lines.contains(after), lines::toString);
        return race;
    }

    @Test
    void eachSpinButtonSpendsOneSpinOfItsKindAndShowsTheRolledRace() {
        // Dev starts with 10 normal spins; these commands add one epic and one legendary spin for
        // the three buttons.
        game.command("race girosepicos Dev 1");
        game.command("race giroslegendarios Dev 1");
        game.press("key.dranoto.open_menu");
        assertTrue(game.click("Spins"));
        assertInstanceOf(SpinScreen.class, game.client.f_91080_);
        IRaceData data = CapabilityEventHandler.get(player);

        // Each label carries the remaining count, so after one normal spin it goes from 10 to 9.
        spin("Normal spin (10)", "Normal spin (9)");
        assertEquals(9, data.getSpins());
        // Only the tier of the rolled race is checked, because the race itself is random.
        assertEquals(RaceTier.EPICA, spin("Epic spin (1)", "Epic spin (0)").getTier());
        Race legendary = spin("Legendary spin (1)", "Legendary spin (0)");
        assertEquals(RaceTier.LEGENDARIA, legendary.getTier());
        assertEquals(0, data.getEpicSpins() + data.getLegendarySpins());

        // The current screen's m_7379_ is called before the menu is reopened, so the status line
        // is rebuilt from the latest data.
        game.client.f_91080_.m_7379_();
        game.press("key.dranoto.open_menu");
        // The last roll was legendary, so the tier at the start of the line is Legendary, and the
        // normal count stays at 9.
        assertEquals("Legendary    XP 0    Spins 9    Epic 0    Legendary 0", game.screen().get(1));
    }

    @Test
    void withoutSpinsOfAKindTheButtonIsOffAndTheServerRefuses() {
        // Subtracting 10 removes the welcome spins, which leaves zero spins of every kind.
        game.command("race giros Dev -10");
        game.press("key.dranoto.open_menu");
        game.click("Spins");
        game.screen();
        // A disabled button makes click return false.
        for (String label : List.of("Normal spin (0)", "Epic spin (0)", "Legendary spin (0)")) assertFalse(game.click(label), label);

        // Each row pairs a request packet with the refusal text the server sends back and the
        // screen shows.
        Object[][] requests = {{new RequestSpinPacket(), "You have no spins"},
                {new RequestEpicSpinPacket(), "You have no epic spins"},
                {new RequestLegendarySpinPacket(), "You have no legendary spins"}};
        for (Object[] request : requests) {
            NetworkHandler.CHANNEL.sendToServer(request[0]);
            assertTrue(game.screen().contains(request[1]), request[1] + " in " + game.screen());
        }
        IRaceData data = CapabilityEventHandler.get(player);
        // Nothing was rolled, so the race stays at the starting HUMANO.
        assertEquals("HUMANO", data.getRace());
        assertEquals(0, data.getSpins() + data.getEpicSpins() + data.getLegendarySpins());
    }
}
