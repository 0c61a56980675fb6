/*
 * Connects the crafting result slot to the mod in two places. When a slot is built,
 * HumanEquipmentHooks.bindResult is told which player it belongs to. When the slot records a taken
 * craft, the stack's crafted-by call is replaced by HumanMasteryHandler.craftedBy with the same
 * arguments. Binding happens at construction, so the player is known before any result is taken.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanEquipmentHooks;
import com.dranoto.mod.event.HumanMasteryHandler;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Crafting result slot: remembers its player, and counts each craft for forging. */
@Mixin(ResultSlot.class)
public abstract class ResultSlotMixin {
    @Inject(method = "<init>(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/inventory/CraftingContainer;Lnet/minecraft/world/Container;III)V",
            at = @At("RETURN"))
    private void dranoto$bindResult(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y,
            CallbackInfo ci) {
        // Runs at the constructor's RETURN, after the slot's own fields are set.
        HumanEquipmentHooks.bindResult((ResultSlot) (Object) this, player);
    }

    /** checkTakeAchievements: craftedBy makes the stack's own onCraftedBy call itself. */
    @Redirect(method = "m_5845_", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;m_41678_(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;I)V"))
    private void dranoto$craftedBy(ItemStack stack, Level level, Player player, int crafted) {
        // Because the redirect removes the original call, craftedBy receives the stack, level,
        // player and crafted count, and is the only place that call's effects can still happen.
        HumanMasteryHandler.craftedBy(stack, level, player, crafted);
    }
}
