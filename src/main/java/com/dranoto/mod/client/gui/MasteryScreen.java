/*
 * Shows the mastery goals and rewards for the race in the client race cache, inside a centered
 * scrollable panel with a back button. Each frame, render rereads the race and resets the scroll
 * when it changes. It then runs paintInfo with no graphics to measure the content height and
 * clamps the scroll. Next it paints the content again, clipped to the area between the header and
 * footer bands, and draws a scrollbar if the content overflows. paintInfo, card and lines all
 * thread a running y coordinate, so measuring and drawing follow the same layout.
 */
package com.dranoto.mod.client.gui;

import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.client.KeyBindings;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.race.BerserkerBalance;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitherHeads;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MasteryScreen extends Screen {

    /**
     * Screen that closing this one returns to.
     */
    private final Screen parent;
    /**
     * Race whose content is laid out; render compares it with the cache every frame so a race
     * change starts again at the top.
     */
    private Race displayedRace;
    /**
     * Pixel offset into the content. The wheel handler only keeps it at 0 or above, and render
     * trims it to the largest offset that still fills the viewport.
     */
    private int scroll;

    public MasteryScreen(Screen parent) {
        super(Component.m_237115_("dranoto.menu.mastery"));
        this.parent = parent;
    }

    /**
     * Panel is at most 480x320 and otherwise leaves 8 px on each side, so a 400 px wide window
     * gives a 384 px panel.
     */
    private int panelW() { return Math.min(480, f_96543_ - 16); }
    private int panelH() { return Math.min(320, f_96544_ - 16); }
    private int left() { return (f_96543_ - panelW()) / 2; }
    private int top() { return (f_96544_ - panelH()) / 2; }
    /**
     * Content sits below the 43 px header band and above the footer band that holds the back
     * button.
     */
    private int contentTop() { return top() + 53; }
    private int contentBottom() { return top() + panelH() - 43; }
    /**
     * Wrap width keeps 16 px padding on each side but never drops below 50 px, even on tiny
     * windows.
     */
    private int textW() { return Math.max(50, panelW() - 32); }

    @Override
    protected void m_7856_() {
        displayedRace = currentRace();
        m_142416_(Button.m_253074_(Component.m_237115_("dranoto.menu.back"), b -> m_7379_())
                .m_252987_(left() + 12, top() + panelH() - 31, panelW() - 24, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Race race = currentRace();
        // A new race has different content, so an old offset could point past its end.
        if (race != displayedRace) { displayedRace = race; scroll = 0; }
        m_280273_(g);
        int x = left();
        int y = top();
        int w = panelW();
        int h = panelH();
        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, -10886);
        g.m_280509_(x, y, x + w, y + h, -267053280);
        g.m_280509_(x, y, x + w, y + 43, -14538956);
        g.m_280509_(x, y + h - 39, x + w, y + h, -14538956);
        g.m_280653_(this.f_96547_, this.f_96539_, x + w / 2, y + 9, -10886);
        g.m_280137_(this.f_96547_, I18n.m_118938_("dranoto.race." + race.name().toLowerCase(Locale.ROOT)), x + w / 2, y + 25, -1906704);
        int viewport = Math.max(1, contentBottom() - contentTop());
        // Measuring pass with null graphics: only heights are summed, nothing is drawn.
        int total = paintInfo(null, 0);
        // For example, total 500 and viewport 224 allow scroll values from 0 to 276.
        scroll = Math.min(scroll, Math.max(0, total - viewport));
        g.m_280588_(x + 12, contentTop(), x + w - 9, contentBottom());
        paintInfo(g, scroll);
        g.m_280618_();
        if (total > viewport) {
            // The thumb is scaled by viewport/total but kept at least 12 px. For example, viewport
            // 224 and total 448 give 112 px, and scroll 112 of 224 puts it at 56.
            int barH = Math.max(12, viewport * viewport / total);
            int barY = (viewport - barH) * scroll / Math.max(1, total - viewport);
            g.m_280509_(x + w - 6, contentTop(), x + w - 4, contentBottom(), 1432184693);
            g.m_280509_(x + w - 6, contentTop() + barY, x + w - 4, contentTop() + barY + barH, -10886);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * With null g only y advances. The returned height does not depend on offset because the
     * offset is added back at the end.
     */
    private int paintInfo(@Nullable GuiGraphics g, int offset) {
        int y = contentTop() - offset;
        if (displayedRace == Race.ZOMBIE) {
            y = card(g, "dranoto.mastery.conversions", "zombie_mastery_conversions", BerserkerBalance.CONVERSIONS, y);
            y = lines(g, I18n.m_118938_("dranoto.mastery.zombie.reward"), y, -10886) + 10;
            y = card(g, "dranoto.mastery.shovel", "zombie_mastery_shovel", BerserkerBalance.SHOVEL_KILLS, y);
            y = card(g, "dranoto.mastery.species", "zombie_mastery_species", BerserkerBalance.ZOMBIE_KILLS, y);
            y = lines(g, I18n.m_118938_(BerserkerHandler.mastered(ClientRaceCache.get())
                    ? "dranoto.berserker.unlocked" : "dranoto.berserker.locked"), y, -8003936) + 8;
            y = lines(g, I18n.m_118938_("dranoto.ability.description.zombie_berserker"), y, -10886) + 12;
            y = lines(g, I18n.m_118938_("dranoto.berserker.controls",
                    KeyBindings.ABILITY_1.m_90863_().getString(),
                    this.f_96541_.f_91066_.f_92089_.m_90863_().getString(),
                    KeyBindings.CAPTURE.m_90863_().getString()), y, -5522205) + 12;
        } else if (displayedRace == Race.DRAGON) {
            // Flight goal is in ticks (6000 = 300 seconds), matching the stored progress that card
            // divides by 20 for display.
            y = card(g, "dranoto.mastery.dragon_flight", "dragon_mastery_flight", 6000, y);
            y = card(g, "dranoto.mastery.dragon_breath", "dragon_mastery_breath", 25, y);
            y = card(g, "dranoto.mastery.dragon_heir", "dragon_mastery_heir", 1, y);
            y = lines(g, I18n.m_118938_("dranoto.mastery.dragon.reward"), y, -10886) + 12;
        } else if (displayedRace == Race.ENDERMAN) {
            y = card(g, "dranoto.mastery.enmity", "enderman_mastery_enmity", 10, y);
            y = lines(g, I18n.m_118938_("dranoto.mastery.enmity.reward"), y, -10886) + 12;
        } else if (displayedRace == Race.AHOGADO) {
            y = card(g, "dranoto.mastery.sea_king", "drowned_mastery_sea_king", 3, y);
            y = card(g, "dranoto.mastery.aquamperio", "drowned_mastery_aquamperio", 15, y);
            y = lines(g, I18n.m_118938_("dranoto.mastery.ocean.reward"), y, -10886) + 12;
        } else if (displayedRace == Race.ARANA) {
            y = card(g, "dranoto.mastery.lethal", "spider_mastery_lethal", 10, y);
            y = lines(g, I18n.m_118938_("dranoto.mastery.lethal.reward"), y, -10886) + 12;
        } else if (displayedRace == Race.VINDICATOR) {
            y = card(g, "dranoto.mastery.beasts", "vindicator_mastery_beasts", 3, y);
            y = lines(g, I18n.m_118938_("dranoto.mastery.beasts.reward"), y, -10886) + 12;
        } else if (displayedRace == Race.WITHER) {
            y = card(g, "dranoto.mastery.souls", "wither_mastery_souls", 150, y);
            y = card(g, "dranoto.mastery.rot", "wither_mastery_rot", 20, y);
            y = card(g, "dranoto.mastery.skulls", "wither_mastery_skulls", 2, y);
            y = lines(g, I18n.m_118938_(WitherHeads.unlocked(ClientRaceCache.get())
                    ? "dranoto.wither.heads_unlocked" : "dranoto.wither.heads_locked"), y, -8003936) + 8;
            y = lines(g, I18n.m_118938_("dranoto.mastery.wither.reward"), y, -10886) + 12;
        } else {
            // Races with no branch here, including the fallback race, only get a placeholder line.
            y = lines(g, I18n.m_118938_("dranoto.mastery.coming_soon"), y, -3484704) + 12;
        }
        y = lines(g, I18n.m_118938_("dranoto.mastery.permanent"), y, -5522205);
        return y + offset - contentTop();
    }

    private int card(@Nullable GuiGraphics g, String base, String id, int goal, int y) {
        // Progress is read from the cached client data for this id, with the goal passed in.
        int progress = MasteryProgress.progress(ClientRaceCache.get(), id, goal);
        y = lines(g, I18n.m_118938_(base + ".name"), y, -10886) + 3;
        // Flight progress is stored in ticks; shown in seconds
        y = lines(g, I18n.m_118938_(base + ".task",
                id.equals("dragon_mastery_flight") ? progress / 20 : progress), y, -1906704) + 7;
        // The bar is skipped while measuring, but y still advances past it so both passes agree.
        if (g != null) {
            g.m_280509_(left() + 14, y, left() + 14 + textW(), y + 8, -13353909);
            // Fill width is proportional, so 5 of 10 with a 448 px wrap width fills 224 px.
            g.m_280509_(left() + 14, y, left() + 14 + textW() * progress / goal, y + 8, -8003936);
        }
        // Status text starts 16 px below the bar's top edge, leaving 8 px under the 8 px bar.
        return lines(g, I18n.m_118938_(progress >= goal ? "dranoto.mastery.complete"
                : "dranoto.mastery.in_progress"), y + 16, -8003936) + 14;
    }

    /**
     * Wraps text to the content width and advances 11 px per wrapped line. It returns the y just
     * below the last line.
     */
    private int lines(@Nullable GuiGraphics g, String text, int y, int color) {
        for (FormattedCharSequence line : this.f_96547_.m_92923_(Component.m_237113_(text), textW())) {
            if (g != null) g.m_280648_(this.f_96547_, line, left() + 14, y, color);
            y += 11;
        }
        return y;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // Scroll is captured only over the panel's horizontal span and the content rows. Elsewhere
        // the event goes to the default handling.
        if (mouseX >= left() && mouseX <= left() + panelW() && mouseY >= contentTop() && mouseY < contentBottom()) {
            // Only the sign of the wheel delta is used, so each notch moves 24 px regardless of
            // magnitude.
            scroll = Math.max(0, scroll - (int) Math.signum(amount) * 24);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, amount);
    }

    @Override
    public void m_7379_() {
        // Closing, whether by the back button or otherwise, returns to the stored parent screen
        // instead of leaving the menu.
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        // Keeps the game running while this screen is open.
        return false;
    }

    /**
     * A cached race name that matches no enum constant shows as HUMANO instead of throwing during
     * rendering.
     */
    private static Race currentRace() {
        try {
            return Race.valueOf(ClientRaceCache.get().getRace());
        } catch (IllegalArgumentException e) {
            return Race.HUMANO;
        }
    }
}
