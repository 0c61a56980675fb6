/*
 * A modal panel that shows the player's three spin counts as buttons, sends a request packet when
 * one is pressed, and displays a result message plus a scrollable list of race tiers with their
 * summed chances. Counts come from ClientRaceCache on both setup and every frame, so labels and
 * enabled states track the cache. The tier list is painted twice per frame, first to measure its
 * height and then to draw it at the current scroll offset.
 */
package com.dranoto.mod.client.gui;

import com.dranoto.mod.capability.RaceData;
import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestEpicSpinPacket;
import com.dranoto.mod.network.packet.RequestLegendarySpinPacket;
import com.dranoto.mod.network.packet.RequestSpinPacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceTier;
import com.dranoto.mod.race.SpinSystem;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Pantalla dedicada para usar los tres tipos de giro y explicarlos con calma.
 * Las descripciones quedan disponibles cuando el jugador quiera elegir.
 */
public class SpinScreen extends Screen {

    private Button normalButton;
    private Button legendaryButton;
    private Button epicButton;
    /**
     * Starts as a hint key; showResult swaps it for any message, which is redrawn on the next
     * frame.
     */
    private Component result = Component.m_237115_("dranoto.spin.result_hint");
    /**
     * Pixel offset into the tier list; the wheel handler clamps it at 0 and rendering clamps it at
     * total minus visible height.
     */
    private int scroll;

    public SpinScreen() {
        super(Component.m_237115_("dranoto.spin.title"));
    }

    public void showResult(Component message) { this.result = message; }

    /**
     * Panel is at most 420x330 and keeps an 8 px margin on smaller windows, e.g. width 300 gives
     * 284 wide and left edge (300-284)/2 = 8.
     */
    private int panelW() { return Math.min(420, f_96543_ - 16); }
    private int panelH() { return Math.min(330, f_96544_ - 16); }
    private int left() { return (f_96543_ - panelW()) / 2; }
    private int top() { return (f_96544_ - panelH()) / 2; }
    private int contentTop() { return top() + 76; }
    /**
     * The list area is panelH - 196 tall, 134 px at full size; the 120 px below it holds the
     * guarantee text and buttons.
     */
    private int contentBottom() { return top() + panelH() - 120; }

    @Override
    protected void m_7856_() {
        int l = left(), t = top(), w = panelW(), h = panelH();
        RaceData data = ClientRaceCache.get();
        // Three full-width buttons, 22 px tall, stacked 28 px apart at h-90, h-62 and h-34; each
        // sends its own request packet and does nothing locally.
        normalButton = m_142416_(Button.m_253074_(Component.m_237110_("dranoto.spin.normal", data.getSpins()),
                        b -> NetworkHandler.CHANNEL.sendToServer(new RequestSpinPacket()))
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("dranoto.spin.normal.tooltip")))
                .m_252987_(l + 12, t + h - 90, w - 24, 22).m_253136_());
        epicButton = m_142416_(Button.m_253074_(Component.m_237110_("dranoto.spin.epic", data.getEpicSpins()),
                        b -> NetworkHandler.CHANNEL.sendToServer(new RequestEpicSpinPacket()))
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("dranoto.spin.epic.tooltip")))
                .m_252987_(l + 12, t + h - 62, w - 24, 22).m_253136_());
        legendaryButton = m_142416_(Button.m_253074_(Component.m_237110_("dranoto.spin.legendary", data.getLegendarySpins()),
                        b -> NetworkHandler.CHANNEL.sendToServer(new RequestLegendarySpinPacket()))
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("dranoto.spin.legendary.tooltip")))
                .m_252987_(l + 12, t + h - 34, w - 24, 22).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        RaceData data = ClientRaceCache.get();
        normalButton.m_93666_(Component.m_237110_("dranoto.spin.normal", data.getSpins()));
        epicButton.m_93666_(Component.m_237110_("dranoto.spin.epic", data.getEpicSpins()));
        // Each button is enabled only while its spin count is above zero.
        epicButton.f_93623_ = data.getEpicSpins() > 0;
        legendaryButton.m_93666_(Component.m_237110_("dranoto.spin.legendary", data.getLegendarySpins()));
        normalButton.f_93623_ = data.getSpins() > 0;
        legendaryButton.f_93623_ = data.getLegendarySpins() > 0;

        int l = left(), t = top(), w = panelW(), h = panelH();
        g.m_280509_(l - 2, t - 2, l + w + 2, t + h + 2, 0xFFAA55FF);
        g.m_280509_(l, t, l + w, t + h, 0xF0151720);
        g.m_280653_(f_96547_, f_96539_, l + w / 2, t + 10, 0xFFFFAAFF);

        g.m_280509_(l + 10, t + 29, l + w - 10, t + 68, 0xFF30344A);
        List<FormattedCharSequence> parts = f_96547_.m_92923_(result, w - 32);
        // Shrinks the message so its lines fit the 31 px box: 3 lines need 30 px, so scale 1.0; 4
        // lines need 40 px, so 31/40 = 0.775.
        float scale = Math.min(1.0F, 31.0F / Math.max(1, parts.size() * 10));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(l + 16, t + 34, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        int ry = 0;
        for (FormattedCharSequence part : parts) {
            g.m_280648_(f_96547_, part, 0, ry, 0xFFFFFF);
            ry += 10;
        }
        g.m_280168_().m_85849_();

        int area = Math.max(1, contentBottom() - contentTop());
        // The null pass only measures height, so scroll is clamped before the visible pass draws
        // at that offset.
        int total = paintTiers(null, 0);
        scroll = Math.min(scroll, Math.max(0, total - area));
        g.m_280588_(l + 10, contentTop(), l + w - 8, contentBottom());
        paintTiers(g, scroll);
        g.m_280618_();
        if (total > area) {
            // Thumb is proportional to the visible share with an 8 px floor, e.g. area 134, total
            // 268 gives 67 px, and pos runs from 0 to 67 as scroll goes from 0 to 134.
            int thumb = Math.max(8, area * area / total);
            int pos = (area - thumb) * scroll / Math.max(1, total - area);
            g.m_280509_(l + w - 7, contentTop() + pos, l + w - 5, contentTop() + pos + thumb, 0xFFAA55FF);
        }

        // Starts 5 px below the list area's bottom edge, which sits at h-120.
        int gy = t + h - 115;
        for (FormattedCharSequence part : f_96547_.m_92923_(Component.m_237115_("dranoto.spin.guarantee"), w - 28)) {
            g.m_280648_(f_96547_, part, l + 14, gy, 0xFFFFD700);
            gy += 10;
        }
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /**
     * With a null g nothing is drawn and only the height is returned, which the scroll clamp and
     * thumb rely on.
     */
    private int paintTiers(GuiGraphics g, int offset) {
        int y = contentTop() - offset;
        for (RaceTier tier : RaceTier.values()) {
            List<Race> races = Arrays.stream(Race.values()).filter(r -> r.getTier() == tier).toList();
            // Tier chance is the sum of chancePercent over its races, shown to one decimal.
            double chance = races.stream().mapToDouble(SpinSystem::chancePercent).sum();
            y = lines(g, Component.m_237113_(I18n.m_118938_("dranoto.tier." + tier.name().toLowerCase(Locale.ROOT))
                    + " — " + String.format(Locale.ROOT, "%.1f%%", chance)).m_130940_(tier.color), y);
            String names = races.stream()
                    .map(r -> I18n.m_118938_("dranoto.race." + r.name().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.joining(", "));
            // Each tier block ends with a 7 px gap after its name lines.
            y = lines(g, Component.m_237113_(names), y) + 7;
        }
        return y + offset - contentTop();
    }

    /**
     * Wraps to panelW - 32 and advances 11 px per line whether or not it draws.
     */
    private int lines(GuiGraphics g, Component text, int y) {
        for (FormattedCharSequence part : f_96547_.m_92923_(text, panelW() - 32)) {
            if (g != null) g.m_280648_(f_96547_, part, left() + 14, y, 0xFFCAD3E0);
            y += 11;
        }
        return y;
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        if (x >= left() && x <= left() + panelW() && y >= contentTop() && y < contentBottom()) {
            // Each wheel notch moves 24 px; a positive amount scrolls up toward 0.
            scroll = Math.max(0, scroll - (int) Math.signum(amount) * 24);
            return true;
        }
        return super.m_6050_(x, y, amount);
    }

    @Override
    public boolean m_7043_() { return false; }
}
