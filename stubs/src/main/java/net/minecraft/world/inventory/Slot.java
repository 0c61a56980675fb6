// Stand-in for Minecraft's Slot: only what the mod calls (a map key and instanceof target) and its mixins name.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** A slot holding one stack of its own. */
public class Slot {
    private ItemStack item = ItemStack.f_41583_;

    /** The stack in the slot (getItem). */
    public ItemStack m_7993_() { return item; }

    /** Puts a stack in the slot (set). */
    public void m_5852_(ItemStack stack) { item = stack; }
}
