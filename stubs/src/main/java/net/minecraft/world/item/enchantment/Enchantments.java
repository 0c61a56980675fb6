// Stand-in for Minecraft's Enchantments: only what the mod calls.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    /**
     * Unlike Minecraft's, each carries only its id: no rarity, slots or level limits.
     */
    public static final Enchantment f_44965_ = new Enchantment("minecraft:protection");
    public static final Enchantment f_44977_ = new Enchantment("minecraft:sharpness");
    public static final Enchantment f_44978_ = new Enchantment("minecraft:smite");
    public static final Enchantment f_44981_ = new Enchantment("minecraft:fire_aspect");
    public static final Enchantment f_44984_ = new Enchantment("minecraft:efficiency");
    public static final Enchantment f_44985_ = new Enchantment("minecraft:silk_touch");
    public static final Enchantment f_44986_ = new Enchantment("minecraft:unbreaking");
    public static final Enchantment f_44987_ = new Enchantment("minecraft:fortune");
    public static final Enchantment f_44955_ = new Enchantment("minecraft:loyalty");
    public static final Enchantment f_44962_ = new Enchantment("minecraft:mending");

    private Enchantments() {}
}
