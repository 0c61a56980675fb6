// Stand-in for Minecraft's MerchantOffers: only what the mod calls. The stand-in's merchants trade nothing.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class MerchantOffers {
    /** The offers as a tag with an empty "Recipes" list (createTag). */
    public CompoundTag m_45388_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Recipes", new ListTag());
        return tag;
    }
}
