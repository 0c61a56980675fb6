// Stand-in for Minecraft's EnchantedBookItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** A book of Items.f_42690_ storing the one enchantment. */
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        CompoundTag stored = new CompoundTag();
        stored.m_128405_(instance.f_44947_.id, instance.f_44948_);
        book.m_41784_().m_128365_("StoredEnchantments", stored);
        return book;
    }
}
