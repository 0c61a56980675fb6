/*
 * Defines a Netherite-tier sword with attack modifier 17, speed modifier -2.4, epic rarity and
 * m_41486_ set on its properties, and a tooltip that adds two translated lines.
 */
package com.dranoto.mod.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class EndFangItem extends SwordItem {
    public EndFangItem() { super(Tiers.NETHERITE, 17, -2.4F, new Properties().m_41497_(Rarity.EPIC).m_41486_()); }
    /**
     * Appends the two lines, in dark and light purple, after any lines already in the list.
     */
    @Override public void m_7373_(ItemStack stack, Level level, List<Component> text, TooltipFlag flag) {
        text.add(Component.m_237115_("dranoto.sword.race").m_130940_(ChatFormatting.DARK_PURPLE));
        text.add(Component.m_237115_("dranoto.sword.infection").m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
