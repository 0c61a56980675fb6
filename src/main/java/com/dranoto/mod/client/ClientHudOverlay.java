/*
 * Draws the ability list and race-specific status lines on the HUD from the cached RaceData. It
 * resolves the race, asks WitherHeads for the ability list and stops if that list is empty.
 * Otherwise it draws Wither black hearts, passes control to ResourceBarHud, then stacks race lines
 * above a base y and one line per non-spell ability below it. Timers are compared with the level
 * clock, and remaining ticks are shown as whole seconds rounded up.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.capability.RaceData;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.race.AbilityCooldowns;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;
import com.dranoto.mod.race.ShulkerShell;
import com.dranoto.mod.race.WitchStaffRules;
import com.dranoto.mod.race.WitherHeads;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Registered by ClientModEvents above every other overlay; it keeps no state between frames.
 */
public class ClientHudOverlay implements IGuiOverlay {

    /**
     * Labels for the first three positions in the full ability list; later positions show "-".
     */
    private static final String[] KEY_LABELS = { "Z", "X", "C" };
    private static final ResourceLocation BLACK_HEART =
            new ResourceLocation("dranoto", "textures/gui/black_heart.png");

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a local player or while f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        RaceData data = ClientRaceCache.get();
        Race race = safeRace(data.getRace());
        List<RaceAbility> abilities = WitherHeads.abilities(race, data);
        // An empty list skips everything, including the resource bar and the race lines.
        if (abilities.isEmpty()) return;

        // With no level the clock reads 0, so any positive timer counts as still running.
        long gameTime = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;

        // Corazones negros del Wither
        if (race == Race.WITHER && data.getTimer("wither_absorcion_until") > gameTime) {
            int health = (int) Math.ceil(mc.f_91074_.m_21233_() / 2f);
            int abs = (int) Math.ceil(mc.f_91074_.getAbsorptionAmount() / 2f);
            int rows = (int) Math.ceil((health + abs) / 10f);
            int rowH = Math.max(10 - (rows - 2), 3);
            for (int i = health; i < health + abs; i++) {
                int x = sw / 2 - 91 + i % 10 * 8;
                int y = sh - 39 - i / 10 * rowH;
                g.blit(BLACK_HEART, x, y, 0, 0, 9, 9, 9, 9);
            }
        }

        int x = 6;
        // Top of the ability list: one 11-pixel row per shown ability above a 10-pixel bottom
        // margin. Three shown abilities give y = sh - 43 and rows at sh - 43, sh - 32 and sh - 21;
        // race lines use negative offsets from this y so they sit above the list.
        int y = sh - 10 - (int) abilities.stream().filter(a -> !WitchStaffRules.isSpell(a.getId())).count() * 11;

        ResourceBarHud.render(gui, g, mc, data, race, sw, sh, gameTime);

        if (race == Race.SHULKER) {
            ShulkerShell shell = ShulkerHandler.load(data);
            // Four shell parts, one line each from y - 58 to y - 25, purple while a part has
            // anything remaining and red at zero.
            for (int part = 0; part < 4; part++) {
                g.m_280488_(mc.f_91062_,
                        I18n.m_118938_("dranoto.shulker.hud_part." + part) + " " + shell.remaining(part) + "/" + shell.maximum(part),
                        x, y - 58 + part * 11, shell.remaining(part) > 0 ? 0xD3A6E6 : 0xFF7777);
            }
            String line = I18n.m_118938_("dranoto.shulker.hud_shift", mc.f_91066_.keyShift.m_90863_().getString());
            // The repair note is appended only while the shell is closed and damaged.
            if (ClientShulker.closed(mc.f_91074_) && shell.damaged()) {
                line += " " + I18n.m_118938_("dranoto.shulker.repair_rate");
            }
            g.m_280488_(mc.f_91062_, line, x, y - 14, 0xD3A6E6);
        }

        if (race == Race.WITHER) {
            g.m_280488_(mc.f_91062_, I18n.m_118938_("dranoto.hud.souls", Math.max(0, data.getCounter("wither_souls"))),
                    x, y - 13, 0xAA77CC);
        }

        // Counter value 1 selects the first name; any other value shows the second.
        if (race == Race.WITHER && WitherHeads.unlocked(data)) {
            g.m_280488_(mc.f_91062_, I18n.m_118938_("dranoto.wither.selected",
                    data.getCounter("wither_selected_head") == 1 ? "Abaddon" : "Anhelis"), x, y - 26, 0x5599FF);
        }

        // A negative charge means no fuse is in progress. Ticks are shown as fractional seconds,
        // e.g. 30 ticks as 1.5.
        if (race == Race.CREEPER && KeyBindings.Handler.fuseChargeTicks() >= 0) {
            float segundos = KeyBindings.Handler.fuseChargeTicks() / 20f;
            g.m_280488_(mc.f_91062_, I18n.m_118938_("dranoto.hud.fuse", segundos), x, y - 13, 0xFFDD77);
        }

        if (race == Race.ZOMBIE && ClientBerserker.active(mc.f_91074_)) {
            ClientBerserker.View view = ClientBerserker.view(mc.f_91074_.m_20148_());
            // Holding a victim takes precedence over the cooldown. Adding 19 before dividing by 20
            // rounds up: 21 ticks left show 2s, 20 show 1s, 1 shows 1s.
            String capture = view.victim() >= 0 ? I18n.m_118938_("dranoto.berserker.held")
                    : view.captureReady() > gameTime ? ((view.captureReady() - gameTime + 19) / 20) + "s"
                    : I18n.m_118938_("dranoto.hud.ready");
            String slam = view.slamReady() > gameTime ? ((view.slamReady() - gameTime + 19) / 20) + "s"
                    : I18n.m_118938_("dranoto.hud.ready");
            g.m_280488_(mc.f_91062_, I18n.m_118938_("dranoto.berserker.hud",
                    KeyBindings.CAPTURE.m_90863_().getString(), capture, slam, view.hits()),
                    x, y - 13, 0x85DEA0);
            // Pose 5: knocked down
            if (view.pose() == BerserkerHandler.KO) {
                // The knockout countdown includes the partial tick, is rounded up to whole
                // seconds, and is drawn one row above the berserker line.
                g.m_280488_(mc.f_91062_, I18n.m_118938_("dranoto.berserker.knocked") + " "
                                + (int) Math.ceil(view.remaining(partialTick) / 20f) + "s",
                        x, y - 26, 0xFF7777);
            }
        }

        // row counts only drawn lines while i counts every ability, so a skipped spell still uses
        // up a key label.
        int row = 0;
        for (int i = 0; i < abilities.size(); i++) {
            RaceAbility a = abilities.get(i);
            if (WitchStaffRules.isSpell(a.getId())) continue;
            boolean unlocked = data.isAbilityUnlocked(a.getId());
            String key = i < KEY_LABELS.length ? KEY_LABELS[i] : "-";
            // These two abilities show the CAPTURE key's label instead of a positional letter.
            if (a.getId().equals("wither_dash") || a.getId().equals("dragon_aleteo"))
                key = KeyBindings.CAPTURE.m_90863_().getString();

            String status;
            int color;

            // Status checks run in order: locked, unlimited flight with dragon mastery, Wither
            // combo ready, waiting on the other head, active time left, cooldown, then ready. The
            // first match wins.
            if (!unlocked) {
                status = I18n.m_118938_("dranoto.hud.locked");
                color  = 0x888888;
            } else if (a.getId().equals("dragon_vuelo") && MasteryProgress.dragon(data)) {
                status = I18n.m_118938_("dranoto.hud.infinite");
                color = 0xCC88FF;
            } else {
                long activeUntil = AbilityCooldowns.activeUntil(data, a.getId());
                long readyAt     = WitherHeads.readyAt(data, a.getId());

                if (WitherHeads.canCombine(data, a.getId(), gameTime)) {
                    status = I18n.m_118938_("dranoto.wither.combo.ready");
                    color  = 0xFFCC55;
                } else if (WitherHeads.pendingOther(data, a.getId(), gameTime)) {
                    // Clamped at 0, and 0 switches the message to the green ready form.
                    long wait = Math.max(0, (WitherHeads.activationReadyAt(data,a.getId(),gameTime)-gameTime+19)/20);
                    status = wait > 0 ? I18n.m_118938_("dranoto.wither.other.wait", wait)
                            : I18n.m_118938_("dranoto.wither.other.ready");
                    color = wait > 0 ? 0xFF5555 : 0x55FF55;
                } else if (activeUntil > gameTime) {
                    status = I18n.m_118938_("dranoto.hud.active", ((activeUntil - gameTime + 19) / 20));
                    color  = 0x55DDFF;
                } else {
                    // Rounded up to whole seconds like the other timers; any positive value is
                    // shown in red.
                    long cd = Math.max(0, (readyAt - gameTime + 19) / 20);
                    if (cd > 0) {
                        status = cd + "s";
                        color = 0xFF5555;
                    } else {
                        status = I18n.m_118938_("dranoto.hud.ready");
                        color = 0x55FF55;
                    }
                }

            }

            String line = "[" + key + "] " + a.getNameComponent().getString() + " - " + status;
            g.m_280488_(mc.f_91062_, line, x, y + row * 11, color);
            row++;
        }
    }

    /**
     * Unknown race names fall back to HUMANO instead of throwing IllegalArgumentException.
     */
    private static Race safeRace(String name) {
        try {
            return Race.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Race.HUMANO;
        }
    }
}
