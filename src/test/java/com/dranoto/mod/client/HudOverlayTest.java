/*
 * Verifies the mod's HUD on the client. One test checks the ability and resource text lines for
 * the synced race, and the other checks the colours the health overlay fills for hearts. Text
 * comes from game.hud(). Colours come from hearts(), which records each fill while the health
 * overlay's Pre event is handled and, if it is not cancelled, while the overlay renders.
 */
package com.dranoto.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.GameTest;
import com.dranoto.mod.event.CapabilityEventHandler;
import com.dranoto.mod.registry.ModEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

class HudOverlayTest extends GameTest {

    @Test
    void abilityAndResourceOverlaysFollowTheSyncedRace() {
        // With no race set the HUD is expected to have no lines at all.
        assertEquals(List.of(), game.hud());
        game.command("race set Dev BLAZE");
        // BLAZE shows two resource lines followed by its Z and X abilities, both locked until the
        // unlock command.
        assertEquals(List.of("Heat 0% · Rods 12/12", "+10% in 5 s · Decays in 0 s",
                "[Z] Ráfaga Trinuclear - Locked", "[X] Varas Giratorias - Locked"), game.hud());
        game.command("race desbloquear Dev blaze_rafaga");
        assertTrue(game.hud().contains("[Z] Ráfaga Trinuclear - Ready"));

        // The tick after switching to BRUJO gives the new race's lines time to reach the HUD; the
        // message supplier prints the HUD if the check fails.
        game.command("race set Dev BRUJO");
        game.tick(1);
        assertTrue(game.hud().contains("[X] Compartir Encantamientos - Locked"));
        assertTrue(game.hud().contains("Poción Arrojadiza · Locked"), game.hud()::toString);
    }

    /** Posts the health overlay's Pre event as the HUD does and returns the colours filled for it. */
    private List<Integer> hearts() {
        // fills collects each colour passed to the overridden fill method, in call order.
        List<Integer> fills = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(game.client, null) {
            @Override public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(color); }
        };
        NamedGuiOverlay health = new NamedGuiOverlay(VanillaGuiOverlay.PLAYER_HEALTH.id(),
                (gui, g, partial, w, h) -> gui.renderHealth(w, h, g));
        RenderGuiOverlayEvent.Pre pre = new RenderGuiOverlayEvent.Pre(game.client.m_91268_(), graphics, health);
        // post returns true when a subscriber cancels the event, and the vanilla overlay is then
        // skipped, so only the subscriber's fills are returned.
        if (!MinecraftForge.EVENT_BUS.post(pre)) health.overlay().render((ForgeGui) game.client.f_91065_, graphics, 0F, 320, 240);
        return fills;
    }

    @Test
    void dragonInfectionAndBlazeCollapseRecolourTheHealthHearts() {
        // With no effect and no race, no colour is expected at all.
        assertEquals(List.of(), hearts());
        player.m_7292_(new MobEffectInstance(ModEffects.DRAGON_INFECTION.get(), 200));
        game.tick(1);
        List<Integer> purple = hearts();
        // Each case asserts its own colour is present and the other's absent, so the two recolours
        // are shown not to mix.
        assertTrue(purple.contains(0xFFAC45D9) && !purple.contains(0xFFFF881F));

        player.m_21195_(ModEffects.DRAGON_INFECTION.get());
        game.command("race set Dev BLAZE");
        game.tick(1);
        assertEquals(List.of(), hearts());
        // The counter is set on the server's data and synced explicitly before the hearts are
        // read.
        CapabilityEventHandler.get(player).setCounter("blaze_collapse_active", 1);
        DranoToMod.syncToClient(player);
        List<Integer> orange = hearts();
        assertTrue(orange.contains(0xFFFF881F) && !orange.contains(0xFFAC45D9));
        assertFalse(orange.isEmpty());
    }
}
