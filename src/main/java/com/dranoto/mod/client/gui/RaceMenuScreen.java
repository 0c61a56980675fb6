/*
 * Draws a centred race menu with a rotatable player preview on the left, and on the right a
 * scrollable column of the client's cached race feature, buffs, drawbacks and abilities, plus
 * buttons to spin, open mastery and use or unlock the selected ability. Layout is recomputed from
 * the screen size on every call through the small geometry helpers, so drawing, scrolling,
 * clicking and dragging all agree on the same rectangles. Each frame first measures the content,
 * clamps the scroll, then draws it clipped while recording the screen y-range of every ability
 * row. Clicks and the arrow buttons read those recorded rows, and ability actions go to the server
 * as request packets.
 */
package com.dranoto.mod.client.gui;

import com.mojang.math.Axis;
import com.dranoto.mod.capability.RaceData;
import com.dranoto.mod.client.ClientBerserker;
import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.client.KeyBindings;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestActivateAbilityPacket;
import com.dranoto.mod.network.packet.RequestUnlockAbilityPacket;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;
import com.dranoto.mod.race.WitherHeads;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Quaternionf;

/**
 * Main menu. Holds the player model preview on the left (drag to rotate) and
 * the current race's stats + abilities on the right.
 */
public class RaceMenuScreen extends Screen {

    /** Ligado enquanto o modelo da prévia é desenhado, para animar efeitos só ali. */
    private static boolean renderingPreview;
    /**
     * Animation frame from 0 to 59, advancing every 50 ms, so it repeats every 3 seconds while the
     * menu is open.
     */
    private static int previewTick;
    /**
     * One {top, bottom} pair per ability, in screen y with the current scroll applied, refilled on
     * each drawing pass and used for click hit-testing and keeping the selection in view.
     */
    private final List<int[]> abilityRows = new ArrayList<>();

    /**
     * Returns -1 whenever no preview is being drawn, so callers can tell menu rendering from world
     * rendering.
     */
    public static int previewEffectTick() {
        return renderingPreview ? previewTick : -1;
    }
    private final long openedAt = System.nanoTime();
    /** Spin horizontal do modelo, ligado ao arrasto com o botão esquerdo. */
    private float rotation = 0.38F;
    /**
     * Pixels the right column is scrolled down; the lower clamp is applied on scroll input and the
     * upper clamp each frame once the content height is known.
     */
    private int scroll;
    private int selected;
    /**
     * Race and ability count captured at build time; the render method compares them with the
     * cache to detect a change.
     */
    private Race displayedRace;
    /**
     * Stays null when the race has no abilities, which is how rendering knows to skip the label
     * and active-state logic.
     */
    private Button action;
    private int displayedAbilityCount;

    public RaceMenuScreen() {
        super(Component.m_237115_("dranoto.menu.title"));
    }

    private List<RaceAbility> abilities() {
        return WitherHeads.abilities(displayedRace, ClientRaceCache.get());
    }

    /**
     * With f_96543_ = 854 the panel is min(720, 838) = 720 wide, left() = 67, previewW() =
     * min(190, max(105, 240)) = 190, rightX() = 267 and textW() = max(85, 501) = 501.
     */
    private int panelW() { return Math.min(720, f_96543_ - 16); }
    private int panelH() { return Math.min(430, f_96544_ - 16); }
    private int left() { return (f_96543_ - panelW()) / 2; }
    private int top() { return (f_96544_ - panelH()) / 2; }
    private int previewW() { return Math.min(190, Math.max(105, panelW() / 3)); }
    private int rightX() { return left() + previewW() + 10; }
    private int textW() { return Math.max(85, left() + panelW() - rightX() - 19); }
    /**
     * Content runs from 53 px below the header to 43 px above the footer; with a 430 px panel that
     * is 334 px of scrollable area.
     */
    private int contentTop() { return top() + 53; }
    private int contentBottom() { return top() + panelH() - 43; }
    @Override
    protected void m_7856_() {
    super.m_7856_();
    action = null;
    displayedRace = safeRace(ClientRaceCache.get().getRace());
    displayedAbilityCount = abilities().size();
    // Clamps a selection kept from before a rebuild into the new list; an empty list gives max(0,
    // -1) = 0.
    selected = Math.min(selected, Math.max(0, abilities().size() - 1));
    int footY = top() + panelH() - 31;
    // Spin and mastery buttons stack in the preview column, the mastery button 23 px above the
    // footer row.
    m_142416_(Button.m_253074_(Component.m_237115_("dranoto.menu.spin"),
        button -> f_96541_.m_91152_(new SpinScreen()))
        .m_252987_(left() + 9, footY, previewW() - 18, 20).m_253136_());
    m_142416_(Button.m_253074_(Component.m_237115_("dranoto.menu.mastery"),
        button -> f_96541_.m_91152_(new MasteryScreen(this)))
        .m_252987_(left() + 9, footY - 23, previewW() - 18, 20).m_253136_());

    if (!abilities().isEmpty()) {
        int x = rightX();
        int end = left() + panelW() - 10;
        // Arrow buttons only appear with two or more abilities, and each takes 22 px off the
        // action button's span so the three share the footer without overlapping.
        if (abilities().size() > 1) {
            m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> changeSelection(-1))
                .m_252987_(x, footY, 19, 20).m_253136_());
            x += 22;
            m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> changeSelection(1))
                .m_252987_(end - 19, footY, 19, 20).m_253136_());
            end -= 22;
        }
        action = m_142416_(Button.m_253074_(Component.m_237115_("dranoto.menu.ability"), button -> activateSelected())
            .m_252987_(x, footY, Math.max(40, end - x), 20).m_253136_());
    }
}

    /**
     * Only reachable from the arrow buttons, so count is at least 2 here; floorMod wraps, e.g.
     * selected 0 with direction -1 over 3 abilities becomes 2.
     */
    private void changeSelection(int direction) {
    int count = abilities().size();
    selected = Math.floorMod(selected + direction, count);
    // Row positions come from the last frame. A row above the clip scrolls up by the overshoot
    // (never below 0), and a row below it scrolls down by its overshoot, so the new selection
    // becomes visible.
    if (selected < abilityRows.size()) {
        int[] row = abilityRows.get(selected);
        if (row[0] < contentTop()) scroll = Math.max(0, scroll + row[0] - contentTop());
        else if (row[1] > contentBottom()) scroll += row[1] - contentBottom();
    }
}

    /**
     * Chooses the packet from the client's unlock state; the server receives either an activate or
     * an unlock request for the same id.
     */
    private void activateSelected() {
    List<RaceAbility> abilities = abilities();
    if (selected >= abilities.size()) return;
    RaceAbility ability = abilities.get(selected);
    if (ClientRaceCache.get().isAbilityUnlocked(ability.getId())) {
        NetworkHandler.CHANNEL.sendToServer(new RequestActivateAbilityPacket(ability.getId()));
    } else {
        NetworkHandler.CHANNEL.sendToServer(new RequestUnlockAbilityPacket(ability.getId()));
    }
}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
    Race current = safeRace(ClientRaceCache.get().getRace());
    // Only m_7856_ refreshes displayedRace and the count, so a server-side race swap or a newly
    // granted ability resets scroll and selection before m_232761_ is called.
    if (current != displayedRace || WitherHeads.abilities(current, ClientRaceCache.get()).size() != displayedAbilityCount) {
        scroll = 0;
        selected = 0;
        m_232761_();
    }
    m_280273_(g);
    RaceData data = ClientRaceCache.get();
    int l = left(), t = top(), w = panelW(), h = panelH();
    // Tiers whose colour has no numeric value fall back to grey; OR-ing 0xFF000000 below makes the
    // border fully opaque.
    int accent = displayedRace.getTier().color.m_126665_() == null ? 0xAAAAAA : displayedRace.getTier().color.m_126665_();
    g.m_280509_(l - 2, t - 2, l + w + 2, t + h + 2, 0xFF000000 | accent);
    g.m_280509_(l, t, l + w, t + h, 0xF0151720);
    g.m_280509_(l, t, l + w, t + 43, 0xFF222734);
    g.m_280509_(l + previewW(), t + 43, l + previewW() + 1, t + h - 1, 0x884C576E);
    g.m_280509_(l, t + h - 39, l + w, t + h, 0xFF222734);

    g.m_280488_(f_96547_, I18n.m_118938_("dranoto.menu.race", new Object[0]) + "  /  " + I18n.m_118938_("dranoto.race." + displayedRace.name().toLowerCase(Locale.ROOT), new Object[0]),
            l + 10, t + 8, accent);
    String counters = I18n.m_118938_("dranoto.tier." + displayedRace.getTier().name().toLowerCase(Locale.ROOT), new Object[0])
            + "    XP " + data.getXp() + "    " + I18n.m_118938_("dranoto.menu.spins", new Object[0]) + " " + data.getSpins()
            + "    " + I18n.m_118938_("dranoto.menu.epic", new Object[0]) + " " + data.getEpicSpins()
            + "    " + I18n.m_118938_("dranoto.menu.legendary", new Object[0]) + " " + data.getLegendarySpins();
    // Shrinks the counter line to fit the panel: 800 px of text in a 720 px panel gives 700 / 800
    // = 0.875, while shorter text stays at 1; the max(1, …) guards against a zero width.
    float counterScale = Math.min(1F, (w - 20F) / Math.max(1, f_96547_.m_92895_(counters)));
    // Push, translate and scale affect only the counter text and are undone by the pop below.
    g.m_280168_().m_85836_();
    g.m_280168_().m_252880_(l + 10, t + 24, 0);
    g.m_280168_().m_85841_(counterScale, counterScale, 1F);
    g.m_280488_(f_96547_, counters, 0, 0, 0xFFCAD3E0);
    g.m_280168_().m_85849_();

    drawPreview(g);
    int area = Math.max(1, contentBottom() - contentTop());
    // Measuring pass: a null graphics object draws nothing and records no rows, yielding the
    // content height used to clamp the scroll.
    int total = paintInfo(null, 0, false);
    scroll = Math.min(scroll, Math.max(0, total - area));
    // Clips the drawing pass to the content rectangle so text scrolled past either edge is hidden;
    // the disable call after it ends the clip.
    g.m_280588_(rightX(), contentTop(), l + w - 9, contentBottom());
    paintInfo(g, scroll, true);
    g.m_280618_();
    if (total > area) {
        int railX = l + w - 6;
        // Thumb length is proportional to the visible share: area 334 over total 668 gives 167 px,
        // never below 12. Its offset maps scroll across the remaining rail, so at full scroll pos
        // = 167.
        int thumb = Math.max(12, area * area / total);
        int pos = (area - thumb) * scroll / Math.max(1, total - area);
        g.m_280509_(railX, contentTop(), railX + 2, contentBottom(), 0x555D6775);
        g.m_280509_(railX, contentTop() + pos, railX + 2, contentTop() + pos + thumb, 0xFFAAAAEE);
    }

    if (action != null) {
        RaceAbility ability = abilities().get(selected);
        boolean unlocked = data.isAbilityUnlocked(ability.getId());
        action.m_93666_(unlocked ? Component.m_237110_("dranoto.menu.use", ability.getNameComponent())
            : Component.m_237110_("dranoto.menu.unlock", ability.getXpCost()));
        // zombie_berserker cannot be bought with XP, so it is enabled only once unlocked; other
        // abilities are enabled when unlocked or affordable.
        action.f_93623_ = ability.getId().equals("zombie_berserker")
            ? unlocked : unlocked || data.getXp() >= ability.getXpCost();
        // The mastery gate runs after the XP check and overrides it, disabling the button and
        // replacing its label.
        if (!MasteryProgress.canUnlock(data, ability.getId())) {
            action.f_93623_ = false;
            action.m_93666_(Component.m_237115_(MasteryProgress.lockedMessage(ability.getId())));
        }
        // Applied last, so for a locked berserker this label wins even over the mastery message.
        if (ability.getId().equals("zombie_berserker") && !unlocked) {
            action.m_93666_(Component.m_237115_("dranoto.berserker.locked"));
        }
    }
    super.m_88315_(g, mouseX, mouseY, partialTicks);
}

    private void drawPreview(GuiGraphics g) {
    int l = left(), t = top(), w = previewW(), h = panelH();
    g.m_280137_(f_96547_, I18n.m_118938_("dranoto.menu.appearance", new Object[0]), l + w / 2, t + 52, 0xFFCBD8EE);
    // The heading is drawn even before a local player exists; the model and hints need one.
    if (f_96541_.f_91074_ == null) return;

    int upper = t + 67;
    int lower = t + h - 84;
    g.m_280509_(l + 8, upper, l + w - 8, lower, 0x88343C4B);
    g.m_280588_(l + 8, upper, l + w - 8, lower);
    // Escala pela largura e altura disponíveis; Enderman e berserker usam
    // uma escala menor e uma base mais baixa.
    int scale = Math.max(15, Math.min(w / 3, (lower - upper) / 2));
    if (displayedRace == Race.ENDERMAN
        || ClientBerserker.active(f_96541_.f_91074_))
        scale = Math.min(scale, Math.max(15, (lower - upper - 12) / 3));
    int baseline = displayedRace == Race.ENDERMAN
        || ClientBerserker.active(f_96541_.f_91074_)
        ? lower - 7 : lower - 10 - ((lower - upper) / 4);

    // A fixed 180-degree flip combined with the drag-controlled spin around a second axis; the
    // camera is a separate fixed 180-degree turn.
    Quaternionf pose = Axis.f_252403_.m_252977_(180F).mul(Axis.f_252436_.m_252961_(rotation));
    Quaternionf camera = Axis.f_252529_.m_252977_(180F);
    // The static flag and tick are set just around the entity draw, and the finally block clears
    // the flag and closes the preview clip even if drawing throws.
    renderingPreview = true;
    previewTick = (int) ((System.nanoTime() - openedAt) / 50_000_000L % 60);
    try {
        InventoryScreen.m_280432_(g, l + w / 2, baseline, scale, pose, camera, f_96541_.f_91074_);
    } finally {
        renderingPreview = false;
        g.m_280618_();
    }
    g.m_280137_(f_96547_, I18n.m_118938_("dranoto.menu.drag", new Object[0]), l + w / 2, t + h - 76, 0xFF9FB2CB);
    // Creeper and Wither get an extra hint line under the drag hint.
    if (displayedRace == Race.CREEPER || displayedRace == Race.WITHER)
        g.m_280137_(f_96547_, I18n.m_118938_("dranoto.menu.effect", new Object[0]), l + w / 2, t + h - 66, 0xFFA9BBD0);
}

    /** Com {@code g == null} só mede a altura do conteúdo, sem desenhar. */
    private int paintInfo(GuiGraphics g, int offset, boolean trackRows) {
    // Rows are cleared only on the drawing pass, so the measuring pass keeps the previous frame's
    // rows for clicks.
    if (trackRows) abilityRows.clear();
    // Starts at contentTop shifted up by the scroll, so every recorded row is in on-screen
    // coordinates.
    int y = contentTop() - offset;
    y = heading(g, I18n.m_118938_("dranoto.menu.feature", new Object[0]), y, 0xFFB8A3FF);
    y = lines(g, RacePresentation.feature(displayedRace), y, 0xFFE2E7F0) + 10;
    y = heading(g, I18n.m_118938_("dranoto.menu.buffs", new Object[0]), y, 0xFF85DEA0);
    for (String s : RacePresentation.buffs(displayedRace)) y = lines(g, "• " + s, y, 0xFFD0ECD8) + 3;
    y += 7;
    y = heading(g, I18n.m_118938_("dranoto.menu.drawbacks", new Object[0]), y, 0xFFFFA7A7);
    for (String s : RacePresentation.drawbacks(displayedRace)) y = lines(g, "• " + s, y, 0xFFF0C4C4) + 3;
    y += 7;
    y = heading(g, I18n.m_118938_("dranoto.menu.abilities", new Object[0]), y, 0xFF9CBFFF);
    if (displayedRace == Race.WITHER) {
        // Wither shows a soul count, with the key depending on whether its heads are unlocked;
        // negative counters display as 0.
        y = lines(g, I18n.m_118938_(WitherHeads.unlocked(ClientRaceCache.get())
            ? "dranoto.wither.reserve" : "dranoto.menu.souls",
            Math.max(0, ClientRaceCache.get().getCounter("wither_souls"))), y, 0xFFB5A1D9) + 4;
    }
    if (abilities().isEmpty()) y = lines(g, I18n.m_118938_("dranoto.menu.noability", new Object[0]), y, 0xFFCAD3E0) + 3;
    else {
    int index = 0;
    for (RaceAbility ability : abilities()) {
        int start = y;
        // The highlight spans the first 15 px of the entry, covering the name line.
        if (g != null && index == selected) {
            g.m_280509_(rightX(), y - 2, rightX() + textW() + 3, y + 13, 0x554A588A);
        }
        y = lines(g, (index == selected ? "▸ " : "  ") + ability.getNameComponent().getString(), y, 0xFFFFE19A) + 2;
        y = lines(g, RacePresentation.abilityText(ability), y, 0xFFDAE2F0) + 2;
        y = lines(g, I18n.m_118938_("dranoto.menu.duration", RacePresentation.duration(ability)), y,
            0xFFABBCE3) + 1;
        y = lines(g, I18n.m_118938_("dranoto.menu.cooldown", RacePresentation.cooldown(ability)), y,
            0xFFABBCE3) + 1;
        if (ability.getId().equals("zombie_berserker")) {
            y = lines(g, I18n.m_118938_(BerserkerHandler.mastered(ClientRaceCache.get())
                ? "dranoto.berserker.unlocked" : "dranoto.berserker.locked"), y, 0xFF85DEA0) + 3;
            y = lines(g, I18n.m_118938_("dranoto.berserker.controls",
                KeyBindings.ABILITY_1.m_90863_().getString(),
                f_96541_.f_91066_.f_92089_.m_90863_().getString(),
                KeyBindings.CAPTURE.m_90863_().getString()), y, 0xFFABBCE3) + 9;
        } else {
            y = lines(g, I18n.m_118938_("dranoto.menu.unlockcost", ability.getXpCost()), y, 0xFFC7D2E6) + 9;
        }
        // Each record spans from the highlight start to after the entry's trailing gap, so
        // neighbouring rows touch with no dead space between them.
        if (trackRows) abilityRows.add(new int[] {start, y});
        index++;
    }
    }
    // Adding the offset back makes the result the full content height regardless of scroll.
    return y + offset - contentTop();
}

    private int heading(GuiGraphics g, String text, int y, int color) {
    if (g != null) g.m_280488_(f_96547_, text, rightX(), y, color);
    // Headings take one line and a fixed 15 px whether or not they are drawn.
    return y + 15;
}

    /**
     * Wraps text to textW and advances 10 px per wrapped line, returning the next free y; with a
     * null graphics object it only measures.
     */
    private int lines(GuiGraphics g, String text, int y, int color) {
    for (FormattedCharSequence part : f_96547_.m_92923_(Component.m_237113_(text), textW())) {
        if (g != null) g.m_280648_(f_96547_, part, rightX() + 2, y, color);
        y += 10;
    }
    return y;
}

    @Override
    public boolean m_6050_(double x, double y, double amount) {
    if (x >= rightX() && x <= left() + panelW() && y >= contentTop() && y < contentBottom()) {
        // Only the sign of the wheel delta counts: each notch moves 24 px, clamped at 0 here and
        // at the content height on the next frame.
        scroll = Math.max(0, scroll - (int) Math.signum(amount) * 24);
        return true;
    }
    return super.m_6050_(x, y, amount);
}

    @Override
    public boolean m_6375_(double x, double y, int button) {
    // Ignores the 10 px strip at the right edge where the scrollbar sits, and tests the click
    // against the rows recorded in the last frame.
    if (button == 0 && x >= rightX() && x <= left() + panelW() - 10
        && y >= contentTop() && y < contentBottom()) {
        for (int i = 0; i < abilityRows.size(); i++) {
            int[] row = abilityRows.get(i);
            if (y >= row[0] && y < row[1]) {
                selected = i;
                return true;
            }
        }
    }
    return super.m_6375_(x, y, button);
}

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
    // Same rectangle as the preview box in drawPreview; a 100 px horizontal drag adds 1.8 to
    // rotation.
    if (button == 0 && x >= left() + 8 && x <= left() + previewW() - 8 && y >= top() + 67 && y < top() + panelH() - 84) {
        rotation += (float) dx * 0.018F;
        return true;
    }
    return super.m_7979_(x, y, button, dx, dy);
}

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Any race name that matches no constant falls back to HUMANO, so the menu still opens.
     */
    private static Race safeRace(String name) { try { return Race.valueOf(name); } catch (IllegalArgumentException e) { return Race.HUMANO; } }
}
