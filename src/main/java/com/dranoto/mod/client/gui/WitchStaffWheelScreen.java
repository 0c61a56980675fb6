/*
 * Radial spell wheel for the Brujo staff. m_7856_ rebuilds the list of unlocked spells, and each
 * tick re-checks that the player still qualifies for the wheel. Drawing and clicks both map the
 * mouse to a slot through StaffWheelLayout, measured from the screen centre. A left click on a
 * slot stores that spell's index in the full WitchStaffRules.SPELLS list as a client counter and
 * sends the same index to the server. A right click closes the wheel without choosing.
 */
package com.dranoto.mod.client.gui;

import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.client.ClientWitchStaff;
import com.dranoto.mod.item.WitchStaffItem;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.WitchStaffActionPacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.StaffWheelLayout;
import com.dranoto.mod.race.WitchStaffRules;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Carátula radial del bastón de Brujo: seleccionar un hechizo con el ratón. */
public final class WitchStaffWheelScreen extends Screen {
    /**
     * Unlocked subset of WitchStaffRules.SPELLS, kept in that list's order. Wheel slots index into
     * this list, not into SPELLS. It stays empty until m_7856_ runs.
     */
    private List<String> spells = List.of();

    public WitchStaffWheelScreen() {
        super(Component.m_237115_("dranoto.staff.wheel"));
    }

    @Override
    protected void m_7856_() {
        spells = WitchStaffRules.SPELLS.stream()
                .filter(id -> ClientRaceCache.get().isAbilityUnlocked(id))
                .toList();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        // Calls m_7379_ when the player is missing, is stunned, no longer holds a WitchStaffItem
        // in the slot read by m_21205_, or the cached race is not BRUJO. This stops a stale wheel
        // from staying open.
        if (f_96541_.f_91074_ == null
                || ClientWitchStaff.stunned(f_96541_.f_91074_)
                || !(f_96541_.f_91074_.m_21205_().m_41720_() instanceof WitchStaffItem)
                || !Race.BRUJO.name().equals(ClientRaceCache.get().getRace())) {
            m_7379_();
        }
    }

    private int outer() {
        return StaffWheelLayout.outer(f_96543_, f_96544_);
    }

    /**
     * Returns the slot under the mouse, or a negative value outside the ring. It measures from the
     * screen centre and uses the same inner and outer radii as ring, so click hit-testing matches
     * what is drawn.
     */
    private int hover(double mouseX, double mouseY) {
        int outer = outer();
        return StaffWheelLayout.index(
                mouseX - f_96543_ / 2.0,
                mouseY - f_96544_ / 2.0,
                spells.size(),
                StaffWheelLayout.inner(outer),
                outer);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Button 1 is consumed here so it never reaches the superclass handler.
        if (button == 1) {
            m_7379_();
            return true;
        }
        int hovered = hover(mouseX, mouseY);
        if (button == 0 && hovered >= 0) {
            // Converts the filtered wheel slot back to the SPELLS index. For example, with SPELLS
            // [a, b, c] and only a and c unlocked, slot 1 is c and chosen is 2. The local counter
            // set next is what render reads for the selected highlight.
            int chosen = WitchStaffRules.SPELLS.indexOf(spells.get(hovered));
            ClientRaceCache.get().setCounter("witch_staff_selected", chosen);
            NetworkHandler.CHANNEL.sendToServer(new WitchStaffActionPacket(false, chosen));
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void ring(GuiGraphics g, int hoveredSlot, int selected) {
        int outer = outer();
        int inner = StaffWheelLayout.inner(outer);
        int step = StaffWheelLayout.PIXEL;
        int count = spells.size();
        // Draws the ring as square blocks of PIXEL size and tests each block's centre against the
        // layout. Blocks outside the annulus get a negative slot and are skipped.
        for (int y = -outer; y < outer; y += step) {
            for (int x = -outer; x < outer; x += step) {
                double px = x + step / 2.0;
                double py = y + step / 2.0;
                double radius = Math.hypot(px, py);
                // Math.max(1, count) makes an empty wheel still draw as one whole ring. In that
                // case hover and selection never light up, because of the count > 0 checks.
                int slot = StaffWheelLayout.index(px, py, Math.max(1, count), inner, outer);
                if (slot < 0) continue;
                boolean hovered = count > 0 && slot == hoveredSlot;
                int color = hovered ? 0xF0578EFF : 0xDA284DBF;
                // Borde del anillo; el resaltado de selección solo se pinta en el interior
                if (radius < inner + 2 || radius > outer - 2) color = hovered ? 0xFF96C3FF : 0xEE477AFF;
                else if (count > 0 && slot == selected) color = 0xE53A65DA;
                g.m_280509_(f_96543_ / 2 + x, f_96544_ / 2 + y, f_96543_ / 2 + x + step, f_96544_ / 2 + y + step, color);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int outer = outer();
        int inner = StaffWheelLayout.inner(outer);
        int hovered = hover(mouseX, mouseY);
        int count = spells.size();
        // The stored counter indexes SPELLS, and indexOf turns it into a wheel slot. It gives -1
        // when that spell is not unlocked, which leaves no slot highlighted.
        String selectedId = WitchStaffRules.selected(ClientRaceCache.get().getCounter("witch_staff_selected"));
        int selected = spells.indexOf(selectedId);
        ring(graphics, hovered, selected);

        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - outer - 22, 0xDFEBFF);
        for (int i = 0; i < count; i++) {
            String spellId = spells.get(i);
            double angle = StaffWheelLayout.angle(i, count);
            // Icons sit on the circle halfway between the inner and outer radius. The minus 8
            // offsets centre the 16-pixel item icon on that point.
            double radius = (inner + outer) / 2.0;
            int x = (int) Math.round(f_96543_ / 2.0 + radius * Math.cos(angle));
            int y = (int) Math.round(f_96544_ / 2.0 + radius * Math.sin(angle));
            Item icon = spellId.equals("brujo_pocion")
                    ? Items.f_42736_
                    : spellId.equals("brujo_circulo") ? Items.f_42586_ : Items.f_42545_;
            graphics.m_280480_(new ItemStack(icon), x - 8, y - 8);
            // The cached cooldown is treated as an end tick and compared with the level's m_46467_
            // value. With no level loaded, nothing is subtracted.
            long cooldown = ClientRaceCache.get().getAbilityCooldown(spellId)
                    - (f_96541_.f_91073_ == null ? 0L : f_96541_.f_91073_.m_46467_());
            if (cooldown > 0) {
                // Rounds the remaining ticks up to whole seconds at 20 ticks per second. For
                // example, 21 ticks shows 2 and 20 ticks shows 1.
                String seconds = Long.toString((cooldown + 19L) / 20L);
                int tw = f_96547_.m_92895_(seconds);
                graphics.m_280509_(x - tw / 2 - 2, y + 3, x + tw / 2 + 3, y + 13, 0xD0152448);
                graphics.m_280137_(f_96547_, seconds, x, y + 4, 0xFFDFB5);
            }
        }

        int textY = f_96544_ / 2 + outer + 9;
        if (count > 0) {
            // The status line shows the hovered spell, else the selected one, else the first slot.
            // This is safe only because count > 0.
            int display = hovered >= 0 ? hovered : (selected >= 0 ? selected : 0);
            String spellId = spells.get(display);
            long cooldown = ClientRaceCache.get().getAbilityCooldown(spellId)
                    - (f_96541_.f_91073_ == null ? 0L : f_96541_.f_91073_.m_46467_());
            Component status = cooldown > 0
                    ? Component.m_237113_((cooldown + 19L) / 20L + " s")
                    : Component.m_237115_("dranoto.hud.ready");
            Component line = Component.m_237115_("dranoto.ability." + spellId)
                    .m_130946_(" · ")
                    .m_7220_(status);
            graphics.m_280653_(f_96547_, line, f_96543_ / 2, textY, 0xE0EAFF);
        }
        Component hint = Component.m_237115_(count == 0
                ? "dranoto.staff.none"
                : "dranoto.staff.wheel_hint");
        // The hint sits below the status line but is clamped to stay at least 12 pixels above the
        // bottom edge.
        graphics.m_280653_(f_96547_, hint, f_96543_ / 2, Math.min(f_96544_ - 12, textY + 18), 0xAFBFE2);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
