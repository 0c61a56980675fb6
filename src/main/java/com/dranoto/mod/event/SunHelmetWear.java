/*
 * Wears down the helmet of Zombie- and Esqueleto-race players while they stand in sunlight. Each
 * call counts one tick of qualifying exposure in the race data, and every 100 counted ticks the
 * helmet loses 1 durability. Other races have the counter reset. When the conditions fail, the
 * counter simply pauses at its current value.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.Race;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Zombis y esqueletos: cada 5 s de sol directo con casco equipado
 * el casco pierde 1 de durabilidad.
 */

public final class SunHelmetWear {

    public static final int INTERVAL_TICKS = 100;
    public static final String EXPOSURE = "sun_helmet_exposure_ticks";

    private SunHelmetWear() {}

    public static void tick(Player p, IRaceData d) {
        Race race = PlayerEventHandler.safeRace(d.getRace());
        if (race != Race.ZOMBIE && race != Race.ESQUELETO) {
            d.setCounter(EXPOSURE, 0);
            return;
        }
        // Exposure counts only for non-creative, non-spectator, living players wearing a
        // damageable helmet in daytime, under open sky, and not in water, rain or bubbles.
        ItemStack head = p.m_6844_(EquipmentSlot.HEAD);
        if (!p.m_7500_() && !p.m_5833_() && p.m_6084_()
                && !head.m_41619_() && head.m_41763_()
                && p.m_9236_().m_46461_() && p.m_9236_().m_45527_(p.m_20183_())
                && !p.m_20070_()) {
            // Negative stored values are clamped to 0 first; counts run 1..99, and on the 100th
            // tick the count resets to 0 and the helmet is damaged.
            int counter = Math.max(0, d.getCounter(EXPOSURE)) + 1;
            if (counter >= INTERVAL_TICKS) {
                counter = 0;
                // If the helmet breaks, the break is broadcast for the head slot.
                head.m_41622_(1, p, player -> player.m_21166_(EquipmentSlot.HEAD));
            }
            d.setCounter(EXPOSURE, counter);
        }
    }
}
