/*
 * Draws a resource bar for Blaze and Warden players, with up to three text lines above it; other
 * races draw nothing. render reads heat or rage from the race handler, brightens the colour when
 * the value is at its cap, fills the bar with tenth marks, then builds main, detail and extra
 * strings from translation keys. bottom places it all above the taller vanilla HUD column, and
 * centered shrinks each line to fit.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.event.BlazeHandler;
import com.dranoto.mod.event.WardenRageHandler;
import com.dranoto.mod.race.Race;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** Race resource HUD centered above the vanilla health/armor stack. */
public final class ResourceBarHud {
    private ResourceBarHud() { }

    /**
     * Takes the taller of the two side stacks, never less than 39, plus a 3 px gap: height 240
     * with leftHeight 49 gives 240 - 49 - 3 = 188.
     */
    public static int bottom(int height, int leftHeight, int rightHeight) {
        return height - Math.max(39, Math.max(leftHeight, rightHeight)) - 3;
    }

    public static void render(ForgeGui gui, GuiGraphics g, Minecraft mc, IRaceData data,
                              Race race, int width, int height, long time) {
        if (race != Race.BLAZE && race != Race.WARDEN) return;
        // The bar is 102 px wide unless the screen is narrower, keeping 6 px margins: width 100
        // gives wide 88 and x 6.
        int wide = Math.min(102, width - 12), x = (width - wide) / 2;
        // Moved up by the bar height so the 6 px bar ends at bottom.
        int y = bottom(height, gui.leftHeight, gui.rightHeight) - 6;
        int value = race == Race.BLAZE ? BlazeHandler.heat(data)
                : WardenRageHandler.rage(data);
        int color = race == Race.BLAZE
                ? (value == 100 ? 0xFFFFD657 : 0xFFEF9237)
                : (value == WardenRageHandler.MAX_RAGE ? 0xFF80F6FF : 0xFF39BFC8);
        // The background is the bar colour at low alpha, so the empty part stays tinted.
        g.m_280509_(x, y, x + wide, y + 6, 0x22000000 | (color & 0x00FFFFFF));
        // The value is read as a percentage of the width: 50 on a 102 px bar fills 51 px.
        int fill = wide * value / 100;
        if (fill > 0) g.m_280024_(x, y, x + fill, y + 6, color, shade(color));
        for (int i = 1; i < 10; i++) {
            int tick = x + wide * i / 10;
            g.m_280509_(tick, y, tick + 1, y + 6, 0x55FFFFFF);
        }
        String main, detail = "", extra = "";
        if (race == Race.BLAZE) {
            int rods = BlazeHandler.rods(data, time);
            long nextRod = Long.MAX_VALUE;
            // Scans the twelve rod timers and keeps the earliest end that is still in the future.
            for (int i = 0; i < 12; i++) {
                long end = data.getTimer("blaze_rod_" + i);
                if (end > time) nextRod = Math.min(nextRod, end);
            }
            main = I18n.m_118938_("dranoto.blaze.hud", value, rods);
            boolean hot = BlazeHandler.hot(mc.f_91074_);
            // Remaining charge ticks are rounded up to seconds and held at 1 or more, so a
            // charging bar never shows zero.
            long charge = Math.max(1, (BlazeHandler.chargeTicks(data, time)
                    - Math.max(0, data.getCounter("blaze_charge_ticks")) + 19) / 20);
            detail = (value == 100 ? I18n.m_118938_("dranoto.resource.full")
                    : I18n.m_118938_("dranoto.resource.charge", charge)) + " · "
                    + (hot ? I18n.m_118938_("dranoto.resource.warm")
                    : I18n.m_118938_("dranoto.resource.decay",
                    seconds(data.getTimer("blaze_decay"), time)));
            if (nextRod != Long.MAX_VALUE) {
                extra = I18n.m_118938_("dranoto.resource.rod_recover",
                        seconds(nextRod, time));
            }
        } else {
            main = I18n.m_118938_("dranoto.resource.rage_compact", value,
                    (value / WardenRageHandler.HIT_GAIN));
            detail = I18n.m_118938_("dranoto.resource.roar",
                    (int) WardenRageHandler.sonicDamage(data)) + " · "
                    + I18n.m_118938_("dranoto.resource.bonuses",
                    Math.round(WardenRageHandler.damageReduction(data) * 100.0F),
                    (int) Math.round(WardenRageHandler.speedBonus(data) * 100.0));
            if (value > 0) {
                extra = I18n.m_118938_("dranoto.resource.decay",
                        seconds(data.getTimer("warden_rage_decay"), time));
            }
            long echo = ClientWardenSense.remainingSeconds();
            if (echo > 0L) {
                // The separator is added only when the decay text already filled extra.
                extra += (extra.isEmpty() ? "" : " · ")
                        + I18n.m_118938_("dranoto.resource.echo", echo);
            }
        }
        centered(g, mc, main, width / 2, y - 10, Math.min(182, width - 12),
                1.0F, color);
        centered(g, mc, detail, width / 2, y - 19, Math.min(182, width - 12),
                0.85F, 0xFFE4E8ED);
        if (!extra.isEmpty()) {
            centered(g, mc, extra, width / 2, y - 28, Math.min(182, width - 12),
                    0.85F, 0xFFCCD7E3);
        }
    }

    /**
     * Rounds remaining ticks up to whole seconds: 21 ticks give 2, and deadlines already passed
     * clamp to 0.
     */
    private static long seconds(long end, long time) {
        return Math.max(0L, (end - time + 19L) / 20L);
    }

    /**
     * Darkens each channel to two thirds with full alpha for the gradient's end: 0xFFEF9237
     * becomes 0xFF9F6124.
     */
    private static int shade(int argb) {
        return 0xFF000000
                | (((argb >> 16) & 0xFF) * 2 / 3) << 16
                | (((argb >> 8) & 0xFF) * 2 / 3) << 8
                | (argb & 0xFF) * 2 / 3;
    }

    private static void centered(GuiGraphics g, Minecraft mc, String text, int cx, int y,
                                 int maxWidth, float maxScale, int color) {
        int text_width = mc.f_91062_.m_92895_(text);
        // Shrinks text wider than maxWidth and never grows it past maxScale; the max with 1 avoids
        // dividing by zero on empty text.
        float scale = Math.min(maxScale, maxWidth / (float) Math.max(1, text_width));
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Shifts left by half the scaled width so the text centres on cx; the pushed pose is
        // popped afterwards so this transform does not reach later drawing.
        pose.m_252880_(cx - text_width * scale / 2.0F, y, 0.0F);
        pose.m_85841_(scale, scale, 1.0F);
        g.m_280488_(mc.f_91062_, text, 0, 0, color);
        pose.m_85849_();
    }
}
