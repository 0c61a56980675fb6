/*
 * Decides weather vulnerability for a player: underwater always counts, rain at eye level counts
 * only when the head slot lacks either of two items, and a vulnerable result passes a fixed 1.0F
 * amount to a player call.
 */
package com.dranoto.mod.race;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EndermanWeatherProtection {
    private EndermanWeatherProtection() {}

    public static boolean rainHelmet(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        return helmet.m_150930_(Items.f_42472_) || helmet.m_150930_(Items.f_42480_);
    }

    public static boolean vulnerable(Player player, boolean underwater, boolean rainingAtEye) {
        // && binds before ||, so underwater stays vulnerable even with the helmet; rain alone is
        // blocked, e.g. (false, true) with the helmet gives false.
        return underwater || rainingAtEye && !rainHelmet(player);
    }

    public static void hurtFromWeather(Player player, boolean underwater, boolean rainingAtEye) {
        if (vulnerable(player, underwater, rainingAtEye)) {
            // The amount is fixed per call, so the total depends on how often callers invoke this.
            player.m_6469_(player.m_269291_().m_269063_(), 1.0F);
        }
    }
}
