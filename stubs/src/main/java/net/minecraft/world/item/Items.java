// Stand-in for Minecraft's Items: only what the mod calls. Each constant is a plain Item (f_42690_ the enchanted book).
package net.minecraft.world.item;

public final class Items {
    /**
     * Minecraft's enchanted book is uncommon; this one keeps the common default.
     */
    public static final Item f_42690_ = new EnchantedBookItem(new Item.Properties().m_41487_(1));
    /**
     * Each plain constant keeps default properties: stacks of 64, no durability, common, not
     * edible.
     */
    public static final Item f_151052_ = item();
    public static final Item f_260451_ = item();
    public static final Item f_41863_ = item();
    public static final Item f_41940_ = item();
    public static final Item f_42022_ = item();
    public static final Item f_42023_ = item();
    public static final Item f_42028_ = item();
    public static final Item f_42046_ = item();
    public static final Item f_42049_ = item();
    public static final Item f_42148_ = item();
    public static final Item f_42192_ = item();
    public static final Item f_42354_ = item();
    public static final Item f_42383_ = item();
    public static final Item f_42384_ = item();
    public static final Item f_42386_ = item();
    public static final Item f_42403_ = item();
    public static final Item f_42411_ = item();
    public static final Item f_42412_ = item();
    public static final Item f_42415_ = item();
    public static final Item f_42416_ = item();
    public static final Item f_42417_ = item();
    public static final Item f_42418_ = item();
    public static final Item f_42450_ = item();
    public static final Item f_42472_ = item();
    public static final Item f_42476_ = item();
    public static final Item f_42480_ = item();
    public static final Item f_42499_ = item();
    public static final Item f_42500_ = item();
    public static final Item f_42523_ = item();
    public static final Item f_42545_ = item();
    public static final Item f_42586_ = item();
    public static final Item f_42588_ = item();
    public static final Item f_42592_ = item();
    public static final Item f_42616_ = item();
    public static final Item f_42648_ = item();
    public static final Item f_42656_ = item();
    public static final Item f_42678_ = item();
    public static final Item f_42679_ = item();
    public static final Item f_42681_ = item();
    public static final Item f_42682_ = item();
    public static final Item f_42715_ = item();
    public static final Item f_42736_ = item();
    public static final Item f_42747_ = item();
    public static final Item f_42748_ = item();

    private Items() {}

    private static Item item() { return new Item(new Item.Properties()); }
}
