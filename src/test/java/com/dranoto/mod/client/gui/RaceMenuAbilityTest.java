/*
 * Drives the race menu through the test game harness to check two things: an ability's action
 * button first unlocks the ability by spending race XP and then activates it, and unlock or
 * activation is refused when XP or a mastery is missing. Each test sets the player up with console
 * commands, opens the menu by key, renders it with game.screen() and clicks buttons by label. It
 * then checks the server-side race data and the chat lines the player received. Request packets
 * are also sent straight to the server, so the server's own refusal is tested apart from the
 * disabled button.
 */
package com.dranoto.mod.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.event.CapabilityEventHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestActivateAbilityPacket;
import com.dranoto.mod.network.packet.RequestUnlockAbilityPacket;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class RaceMenuAbilityTest extends GameTest {

    /**
     * Drains the player's pending chat as plain strings; the call also empties it, so tests call
     * it once before an action to drop earlier output.
     */
    private List<String> messages() {
        return player.takeMessages().stream().map(Component::getString).toList();
    }

    @Test
    void actionButtonUnlocksWithXpThenUsesTheAbility() {
        game.command("race set Dev GOLEM");
        game.command("race xp Dev 40");
        game.press("key.dranoto.open_menu");
        // Rendering builds the buttons before any click, and messages() then discards the chat
        // produced by the setup commands.
        game.screen();
        messages();
        assertTrue(game.click("Unlock (30 XP)"));
        IRaceData data = CapabilityEventHandler.get(player);
        // The player had 40 XP and the unlock cost 30, which leaves 10.
        assertEquals(10, data.getXp());
        assertTrue(data.isAbilityUnlocked("golem_puno"));
        assertEquals(List.of("Unlocked: Puño de Hierro"), messages());

        // The same button now reads "Use ..." instead of the unlock cost, so the screen is
        // rendered again before it is read.
        List<String> lines = game.screen();
        assertEquals("Epic    XP 10    Spins 10    Epic 0    Legendary 0", lines.get(1));
        assertTrue(lines.contains("Use Puño de Hierro"), lines::toString);
        assertTrue(game.click("Use Puño de Hierro"));
        // Using the ability applies two effects: the first reports 2 through m_19564_, and the
        // second only has to be present.
        assertEquals(2, player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertTrue(player.m_21023_(MobEffects.f_19600_));
    }

    @Test
    void unlockIsRefusedWithoutEnoughXpOrTheNeededMastery() {
        game.command("race set Dev GOLEM");
        game.command("race xp Dev 20");
        game.press("key.dranoto.open_menu");
        game.screen();
        // With 20 XP the 30 XP button is disabled, so click reports false.
        assertFalse(game.click("Unlock (30 XP)"));
        messages();
        // The packets skip the disabled button; the server answers each one with its own refusal,
        // in the order sent, and changes nothing.
        NetworkHandler.CHANNEL.sendToServer(new RequestUnlockAbilityPacket("golem_puno"));
        NetworkHandler.CHANNEL.sendToServer(new RequestActivateAbilityPacket("golem_puno"));
        IRaceData data = CapabilityEventHandler.get(player);
        assertEquals(List.of("You need 30 XP", "Ability locked: unlock it in the race menu"), messages());
        assertEquals(20, data.getXp());
        assertFalse(data.isAbilityUnlocked("golem_puno"));
        assertFalse(player.m_21023_(MobEffects.f_19606_));

        // The data reference read earlier still tracks the player after the race change, as the XP
        // check below shows.
        game.command("race set Dev AHOGADO");
        game.command("race xp Dev 80");
        assertTrue(game.screen().contains("Requires both ocean masteries"));
        assertFalse(game.click("Requires both ocean masteries"));
        messages();
        NetworkHandler.CHANNEL.sendToServer(new RequestUnlockAbilityPacket("ahogado_rayo"));
        assertEquals(List.of("Requires both ocean masteries"), messages());
        // The earlier 20 plus 80 makes 100, and the refused unlock took none of it.
        assertEquals(100, data.getXp());
        assertFalse(data.isAbilityUnlocked("ahogado_rayo"));

        game.command("race maestrias completar Dev");
        game.screen();
        // Once both masteries are complete the button offers the unlock, which takes 30 of the 100
        // XP.
        assertTrue(game.click("Unlock (30 XP)"));
        assertTrue(data.isAbilityUnlocked("ahogado_rayo"));
        assertEquals(70, data.getXp());
    }
}
