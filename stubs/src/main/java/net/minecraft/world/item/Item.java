// Stand-in for Minecraft's Item (with Forge's IForgeItem hooks the mod overrides): only what the mod calls.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    final int maxStackSize;
    final int maxDamage;
    final Rarity rarity;
    final boolean fireResistant;
    final boolean edible;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        rarity = properties.rarity;
        fireResistant = properties.fireResistant;
        edible = properties.edible;
    }

    @Override
    public Item m_5456_() { return this; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always a pass here; Minecraft's Item starts eating when the item is edible and the
        // player can eat.
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
    }

    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }
    /** Host-only: how fast this item breaks the block; plain items (and the stand-in's tools) 1. */
    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; }

    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) { return false; }

    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) { return null; }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        boolean edible;

        public Properties m_41487_(int size) {
            // Minecraft throws when the item already has durability; this sets the stack size
            // anyway.
            maxStackSize = size;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41486_() {
            fireResistant = true;
            return this;
        }

        /** Host-only: durability; an item that wears stacks to 1 (durability). */
        public Properties m_41503_(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        /** Host-only: marks the item as food, so ItemStack.m_41614_ holds. */
        public Properties edible() {
            edible = true;
            return this;
        }
    }
}
