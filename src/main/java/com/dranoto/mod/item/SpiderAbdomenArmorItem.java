/*
 * Leg-slot armor for spider-race players in six mineral grades, each grade being its own armor
 * material. Mineral carries the per-grade numbers, and the item takes its stats from whichever
 * constant its constructor received; only the Netherite grade adds an extra property. Use is
 * blocked unless isSpider finds the ARANA race in the player's capability. The client draws an
 * empty humanoid model, while getArmorTexture supplies a per-grade image built by appearance().
 */
package com.dranoto.mod.item;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.client.SpiderAbdomenArmorModel;
import com.dranoto.mod.race.Race;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Leggings-slot abdomen armor; only spiders can equip it by use. */
public final class SpiderAbdomenArmorItem extends ArmorItem {
    /**
     * Arguments run id, defense, durability, toughness, knockback, enchantability, repair item, so
     * NETHERITE means defense 9, durability 1036, toughness 6, knockback 0.2 and enchantability
     * 15.
     */
    public enum Mineral implements ArmorMaterial {
        COPPER("copper", 5, 360, 0, 0, 12, () -> Items.f_151052_),
        IRON("iron", 7, 420, 0, 0, 9, () -> Items.f_42416_),
        GOLD("gold", 4, 196, 0, 0, 25, () -> Items.f_42417_),
        DIAMOND("diamond", 9, 924, 4, 0, 10, () -> Items.f_42415_),
        EMERALD("emerald", 8, 700, 2, 0, 18, () -> Items.f_42616_),
        NETHERITE("netherite", 9, 1036, 6, .2f, 15, () -> Items.f_42418_);

        public final String id;
        private final int defense, durability, enchantability;
        private final float toughness, knockback;
        /**
         * Held as a Supplier, so the repair item is looked up only when m_6230_ calls get(), not
         * while the constants are built.
         */
        private final Supplier<net.minecraft.world.item.Item> repair;

        Mineral(String id, int defense, int durability, float toughness, float knockback, int enchantability, Supplier<net.minecraft.world.item.Item> repair) {
            this.id = id;
            this.defense = defense;
            this.durability = durability;
            this.toughness = toughness;
            this.knockback = knockback;
            this.enchantability = enchantability;
            this.repair = repair;
        }

        @Override
        public int m_266425_(final ArmorItem.Type type) {
            // Same durability for every type; the type argument is ignored.
            return this.durability;
        }

        @Override
        public int m_7366_(final ArmorItem.Type type) {
            // Defense counts only for the leggings type; any other type yields 0.
            return type == ArmorItem.Type.LEGGINGS ? this.defense : 0;
        }

        @Override
        public int m_6646_() {
            return this.enchantability;
        }

        @Override
        public SoundEvent m_7344_() {
            // Every grade shares one equip sound.
            return SoundEvents.f_11677_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.m_43929_(new ItemLike[]{this.repair.get()});
        }

        @Override
        public String m_6082_() {
            // One name per mineral, e.g. "dranoto:spider_abdomen_iron".
            return "dranoto:spider_abdomen_" + this.id;
        }

        @Override
        public float m_6651_() {
            return this.toughness;
        }

        @Override
        public float m_6649_() {
            return this.knockback;
        }
    }

    private final Mineral mineral;

    public SpiderAbdomenArmorItem(final Mineral mineral) {
        // Only NETHERITE gets the m_41486_ property; other grades use default properties.
        super(mineral, ArmorItem.Type.LEGGINGS, mineral == Mineral.NETHERITE ? new Item.Properties().m_41486_() : new Item.Properties());
        this.mineral = mineral;
    }

    public String appearance() {
        // Used by getArmorTexture; for example, GOLD gives "aracnido_armor_gold".
        return "aracnido_armor_" + this.mineral.id;
    }

    public static boolean isSpider(final Player player) {
        // A missing capability maps to false; otherwise getRace() must equal the constant name
        // "ARANA" exactly, and a null race also gives false.
        return player.getCapability(RaceDataProvider.RACE_DATA).map(data -> Race.ARANA.name().equals(data.getRace())).orElse(false);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
        // Non-spiders get m_19100_ with their held stack; spiders fall through to ArmorItem's own
        // use handling.
        if (!isSpider(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public void initializeClient(final java.util.function.Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(final LivingEntity wearer, final ItemStack stack, final EquipmentSlot slot, final HumanoidModel<?> original) {
                // Ignores the wearer, stack, slot and original model, and always returns the empty
                // model for this armor.
                return SpiderAbdomenArmorModel.empty();
            }
        });
    }

    @Override
    public String getArmorTexture(final ItemStack stack, final Entity entity, final EquipmentSlot slot, final String type) {
        // E.g. "dranoto:textures/entity/appearance/aracnido_armor_diamond.png".
        return "dranoto:textures/entity/appearance/" + this.appearance() + ".png";
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level, final java.util.List<Component> lines, final TooltipFlag flag) {
        lines.add(Component.m_237115_("dranoto.spider.armor.slot"));
        lines.add(Component.m_237115_("dranoto.spider.armor.defense"));
        lines.add(Component.m_237115_("dranoto.spider.armor.recipe"));
    }
}
