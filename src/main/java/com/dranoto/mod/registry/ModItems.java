/*
 * Registers the mod's items on one DeferredRegister. There are four shulker reinforcements told
 * apart by an int from 0 to 3, a staff, a plain epic item, two items with their own classes, six
 * spider abdomen variants keyed by a Mineral constant, and three spin tokens. Each supplier builds
 * its item only when the register fires. ModCreativeTabs streams ITEMS.getEntries() to fill its
 * tab and uses END_FANG as the tab icon.
 */
package com.dranoto.mod.registry;

import com.dranoto.mod.item.DepthsCrownItem;
import com.dranoto.mod.item.EndFangItem;
import com.dranoto.mod.item.ShulkerReinforcementItem;
import com.dranoto.mod.item.SpiderAbdomenArmorItem;
import com.dranoto.mod.item.WitchStaffItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item registry for "dranoto". Saved stacks and the creative tab sort use ids, not field names,
 * and the two can differ: WITCH_STAFF is stored as "baston_caldero_maldito". Renaming an id
 * orphans existing stacks.
 */
public class ModItems {
    /**
     * ModCreativeTabs lists every entry of this register, so any item added here shows in the tab
     * with no other change.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dranoto");

    /**
     * The int runs 0 to 3 in helmet, chest, legs, boots order. Because the tab sorts by id, it
     * shows these four as boots, chest, helmet, legs.
     */
    public static final RegistryObject<Item> SHULKER_HELMET_REINFORCEMENT =
            ITEMS.register("shulker_helmet_reinforcement", () -> new ShulkerReinforcementItem(0));
    public static final RegistryObject<Item> SHULKER_CHEST_REINFORCEMENT =
            ITEMS.register("shulker_chest_reinforcement", () -> new ShulkerReinforcementItem(1));
    public static final RegistryObject<Item> SHULKER_LEGS_REINFORCEMENT =
            ITEMS.register("shulker_legs_reinforcement", () -> new ShulkerReinforcementItem(2));
    public static final RegistryObject<Item> SHULKER_BOOTS_REINFORCEMENT =
            ITEMS.register("shulker_boots_reinforcement", () -> new ShulkerReinforcementItem(3));

    public static final RegistryObject<Item> WITCH_STAFF = ITEMS.register("baston_caldero_maldito", WitchStaffItem::new);
    /**
     * This is a plain Item with Rarity.EPIC plus m_41486_ and no subclass, so whatever it does
     * comes from those properties alone.
     */
    public static final RegistryObject<Item> DRAGON_BONE = ITEMS.register("hueso_dragon",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * ModCreativeTabs also uses this item as the tab icon, so renaming or removing the field
     * breaks that class.
     */
    public static final RegistryObject<Item> END_FANG = ITEMS.register("colmillo_del_end", EndFangItem::new);
    public static final RegistryObject<Item> DEPTHS_CROWN = ITEMS.register("corona_profundidades", DepthsCrownItem::new);
    /**
     * All six abdomen items share one class and differ only in the Mineral constant passed in. A
     * new Mineral value gets no item until it has its own line here.
     */
    public static final RegistryObject<Item> SPIDER_ABDOMEN_COPPER = ITEMS.register("spider_abdomen_copper", () -> new SpiderAbdomenArmorItem(SpiderAbdomenArmorItem.Mineral.COPPER));
    public static final RegistryObject<Item> SPIDER_ABDOMEN_IRON = ITEMS.register("spider_abdomen_iron", () -> new SpiderAbdomenArmorItem(SpiderAbdomenArmorItem.Mineral.IRON));
    public static final RegistryObject<Item> SPIDER_ABDOMEN_GOLD = ITEMS.register("spider_abdomen_gold", () -> new SpiderAbdomenArmorItem(SpiderAbdomenArmorItem.Mineral.GOLD));
    public static final RegistryObject<Item> SPIDER_ABDOMEN_DIAMOND = ITEMS.register("spider_abdomen_diamond", () -> new SpiderAbdomenArmorItem(SpiderAbdomenArmorItem.Mineral.DIAMOND));
    public static final RegistryObject<Item> SPIDER_ABDOMEN_EMERALD = ITEMS.register("spider_abdomen_emerald", () -> new SpiderAbdomenArmorItem(SpiderAbdomenArmorItem.Mineral.EMERALD));
    public static final RegistryObject<Item> SPIDER_ABDOMEN_NETHERITE = ITEMS.register("spider_abdomen_netherite", () -> new SpiderAbdomenArmorItem(SpiderAbdomenArmorItem.Mineral.NETHERITE));

    // Spin tokens
    public static final RegistryObject<Item> SPIN_TOKEN = ITEMS.register("spin_token",
        () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties().m_41487_(64).m_41497_(net.minecraft.world.item.Rarity.UNCOMMON)));
    /**
     * The three tokens each pass 64 to m_41487_ and step through UNCOMMON, RARE and EPIC rarity.
     * Sorted by id, they do not sit together in the tab. "epic_spin_token" lists right after
     * "corona_profundidades", "legendary_spin_token" comes just before the shulker items, and
     * "spin_token" comes last of all.
     */
    public static final RegistryObject<Item> EPIC_SPIN_TOKEN = ITEMS.register("epic_spin_token",
        () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties().m_41487_(64).m_41497_(net.minecraft.world.item.Rarity.RARE)));
    /**
     * Matches the other two tokens except for Rarity.EPIC, the same rarity DRAGON_BONE uses.
     */
    public static final RegistryObject<Item> LEGENDARY_SPIN_TOKEN = ITEMS.register("legendary_spin_token",
        () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties().m_41487_(64).m_41497_(net.minecraft.world.item.Rarity.EPIC)));
}
