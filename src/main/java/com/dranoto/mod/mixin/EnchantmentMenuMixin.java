package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanEnchantmentHooks;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Enchanting table: binds the menu to its player, discounts the top row after each refresh of the
 * costs, rolls the discounted row at its full power, and forgets the menu once it is closed.
 */
@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",
            at = @At("RETURN"))
    private void dranoto$bind(int containerId, Inventory inventory, ContainerLevelAccess access, CallbackInfo ci) {
        HumanEnchantmentHooks.bind((EnchantmentMenu) (Object) this, inventory);
    }

    /** slotsChanged: the costs are rolled between these two calls. */
    @Inject(method = "m_6199_", at = @At("HEAD"))
    private void dranoto$beginRefresh(Container container, CallbackInfo ci) {
        HumanEnchantmentHooks.beginRefresh((EnchantmentMenu) (Object) this);
    }

    @Inject(method = "m_6199_", at = @At("TAIL"))
    private void dranoto$discount(Container container, CallbackInfo ci) {
        HumanEnchantmentHooks.discount((EnchantmentMenu) (Object) this);
    }

    /** getEnchantmentList(stack, row, level): the level the row's enchantments are rolled at. */
    @ModifyVariable(method = "m_39471_", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int dranoto$power(int level, ItemStack stack, int row, int shown) {
        return HumanEnchantmentHooks.power((EnchantmentMenu) (Object) this, row, level);
    }

    /** removed: the menu is closed. */
    @Inject(method = "m_6877_", at = @At("TAIL"))
    private void dranoto$unbind(Player player, CallbackInfo ci) {
        HumanEnchantmentHooks.unbind((EnchantmentMenu) (Object) this);
    }
}
