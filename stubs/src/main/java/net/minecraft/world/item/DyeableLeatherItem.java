// Stand-in for Minecraft's DyeableLeatherItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
    /** The colour in the stack's display tag, or the undyed leather colour. */
    default int m_41121_(ItemStack stack) {
        CompoundTag display = stack.m_41782_() ? stack.m_41783_().m_128469_("display") : null;
        return display != null && display.m_128441_("color") ? display.m_128451_("color") : 0xA06540;
    }
}
