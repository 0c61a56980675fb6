// Stand-in for Minecraft's EnchantmentHelper: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;

/** Enchantments live in the stack tag as a compound of id to level ("StoredEnchantments" on books). */
public final class EnchantmentHelper {
    private static final Map<String, Enchantment> BY_ID = Map.of(
            Enchantments.f_44965_.id, Enchantments.f_44965_, Enchantments.f_44977_.id, Enchantments.f_44977_,
            Enchantments.f_44978_.id, Enchantments.f_44978_, Enchantments.f_44984_.id, Enchantments.f_44984_,
            Enchantments.f_44985_.id, Enchantments.f_44985_, Enchantments.f_44986_.id, Enchantments.f_44986_,
            Enchantments.f_44987_.id, Enchantments.f_44987_, Enchantments.f_44955_.id, Enchantments.f_44955_,
            Enchantments.f_44962_.id, Enchantments.f_44962_, Enchantments.f_44981_.id, Enchantments.f_44981_);

    private EnchantmentHelper() {}

    private static CompoundTag levels(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_()) return new CompoundTag();
        return stack.m_41783_().m_128469_(stack.m_41720_() instanceof EnchantedBookItem ? "StoredEnchantments" : "Enchantments");
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return levels(stack).m_128451_(enchantment.id);
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        CompoundTag levels = levels(stack);
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (String id : levels.m_128431_()) {
            if (BY_ID.containsKey(id)) map.put(BY_ID.get(id), levels.m_128451_(id));
        }
        return map;
    }

    /** Protection levels summed over the worn pieces. */
    public static int m_44856_(Iterable<ItemStack> armor, DamageSource source) {
        int total = 0;
        for (ItemStack stack : armor) total += m_44843_(Enchantments.f_44965_, stack);
        return total;
    }

    /** Sharpness bonus: half a point per level plus half a point. */
    public static float m_44833_(ItemStack stack, MobType type) {
        int level = m_44843_(Enchantments.f_44977_, stack);
        return level > 0 ? 0.5F * level + 0.5F : 0.0F;
    }

    /** No luck-of-the-sea enchantment is stood in, so the bonus is 0. */
    public static int m_44904_(ItemStack rod) {
        return 0;
    }
}
