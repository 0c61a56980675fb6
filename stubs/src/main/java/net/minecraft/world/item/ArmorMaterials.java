// Stand-in for Minecraft's ArmorMaterials: only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Holds two materials only; Minecraft also lists leather, chain, gold, diamond and turtle.
 */
public enum ArmorMaterials implements ArmorMaterial {
    IRON("iron", 15, new int[]{2, 6, 5, 2}, 9, 0, 0, () -> Items.f_42416_),
    NETHERITE("netherite", 37, new int[]{3, 8, 6, 3}, 15, 3, 0.1F, () -> Items.f_42418_);

    private static final int[] DURABILITY = {11, 16, 15, 13};
    private final String name;
    private final int durability, enchantment;
    private final int[] defense;
    private final float toughness, knockback;
    private final Supplier<Item> repair;

    ArmorMaterials(String name, int durability, int[] defense, int enchantment, float toughness, float knockback, Supplier<Item> repair) {
        this.name = name;
        this.durability = durability;
        this.defense = defense;
        this.enchantment = enchantment;
        this.toughness = toughness;
        this.knockback = knockback;
        this.repair = repair;
    }

    @Override public int m_266425_(ArmorItem.Type type) { return DURABILITY[type.ordinal()] * durability; }
    @Override public int m_7366_(ArmorItem.Type type) { return defense[type.ordinal()]; }
    @Override public int m_6646_() { return enchantment; }
    /**
     * Null in this stub; Minecraft gives each material its own equip sound.
     */
    @Override public SoundEvent m_7344_() { return null; }
    @Override public Ingredient m_6230_() { return Ingredient.m_43929_(repair.get()); }
    @Override public String m_6082_() { return name; }
    @Override public float m_6651_() { return toughness; }
    @Override public float m_6649_() { return knockback; }
}
