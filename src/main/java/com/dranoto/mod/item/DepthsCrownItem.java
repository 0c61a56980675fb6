/*
 * Defines a one-off helmet whose armor material copies Netherite's numbers for durability,
 * defense, enchantment value, sound, toughness and knockback, while supplying its own repair
 * ingredient and material name. The constructor binds that material to the helmet slot. The
 * texture path, client model hook and tooltip are fixed overrides that ignore the stack and the
 * wearer. On the client, Forge asks initializeClient for extensions, and the returned object
 * passes the vanilla humanoid model to DepthsCrownModel.forWearer each time the helmet is drawn.
 */
package com.dranoto.mod.item;

import com.dranoto.mod.client.DepthsCrownModel;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class DepthsCrownItem extends ArmorItem {
    /**
     * One anonymous material shared by every crown; each per-type getter forwards the incoming
     * type to ArmorMaterials.NETHERITE, so the values follow whatever that material reports for a
     * helmet.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        @Override
        public int m_266425_(final ArmorItem.Type type) {
            return ArmorMaterials.NETHERITE.m_266425_(type);
        }

        @Override
        public int m_7366_(final ArmorItem.Type type) {
            return ArmorMaterials.NETHERITE.m_7366_(type);
        }

        @Override
        public int m_6646_() {
            return ArmorMaterials.NETHERITE.m_6646_();
        }

        @Override
        public SoundEvent m_7344_() {
            return ArmorMaterials.NETHERITE.m_7344_();
        }

        @Override
        public Ingredient m_6230_() {
            // Repair matches only Items.f_42192_, wrapped as a one-element array.
            return Ingredient.m_43929_(new ItemLike[]{Items.f_42192_});
        }

        @Override
        public String m_6082_() {
            // The material name is namespaced to this mod rather than taken from Netherite.
            return "dranoto:corona_profundidades";
        }

        @Override
        public float m_6651_() {
            return ArmorMaterials.NETHERITE.m_6651_();
        }

        @Override
        public float m_6649_() {
            return ArmorMaterials.NETHERITE.m_6649_();
        }
    };

    public DepthsCrownItem() {
        super(MATERIAL, ArmorItem.Type.HELMET, new Item.Properties().m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public String getArmorTexture(final ItemStack stack, final Entity entity, final EquipmentSlot slot, final String type) {
        // Same texture for every stack, entity, slot and layer type, since all four parameters are
        // ignored.
        return "dranoto:textures/models/armor/corona_profundidades.png";
    }

    @Override
    public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(final LivingEntity wearer, final ItemStack stack, final EquipmentSlot slot, final HumanoidModel<?> original) {
                return DepthsCrownModel.forWearer(original);
            }
        });
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level, final java.util.List<Component> lines, final TooltipFlag flag) {
        lines.add(Component.m_237115_("dranoto.crown.power"));
        lines.add(Component.m_237115_("dranoto.crown.repair"));
    }
}
