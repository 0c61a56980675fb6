// Stand-in for Minecraft's PotionUtils: only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/** A stack's potion is its tag's "Potion" name; extra effects sit in "CustomPotionEffects" as numbered compounds. */
public final class PotionUtils {
    private PotionUtils() {}

    /** The stack's potion, or null when it has none. */
    public static Potion m_43579_(ItemStack stack) {
        return stack.m_41782_() ? Potion.BY_NAME.get(stack.m_41783_().m_128461_("Potion")) : null;
    }

    /** Host-only: gives the stack a potion (setPotion). */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", potion.name);
        return stack;
    }

    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        List<MobEffectInstance> list = new ArrayList<>();
        Potion potion = m_43579_(stack);
        if (potion != null) list.addAll(potion.effects);
        if (stack.m_41782_()) {
            CompoundTag custom = stack.m_41783_().m_128469_("CustomPotionEffects");
            for (int i = 0; custom.m_128441_(String.valueOf(i)); i++) {
                MobEffectInstance effect = MobEffectInstance.m_82722_(custom.m_128469_(String.valueOf(i)));
                if (effect != null) list.add(effect);
            }
        }
        return list;
    }

    public static ItemStack m_43552_(ItemStack stack, Collection<MobEffectInstance> effects) {
        CompoundTag custom = stack.m_41784_().m_128469_("CustomPotionEffects");
        int i = 0;
        while (custom.m_128441_(String.valueOf(i))) i++;
        for (MobEffectInstance effect : effects) custom.m_128365_(String.valueOf(i++), effect.m_82719_(new CompoundTag()));
        stack.m_41784_().m_128365_("CustomPotionEffects", custom);
        return stack;
    }

    /** The tag's "CustomPotionColor", else a blue for water, else a plain purple. */
    public static int m_43575_(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("CustomPotionColor")) return stack.m_41783_().m_128451_("CustomPotionColor");
        return m_43579_(stack) == Potions.f_43599_ ? 0x385DC6 : 0x8020A0;
    }
}
