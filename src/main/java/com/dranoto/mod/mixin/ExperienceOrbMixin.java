/*
 * Intercepts the damage value that an experience orb writes into a stack it repairs, and lets
 * HumanEquipmentHooks.mending choose that value.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanEquipmentHooks;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ExperienceOrb.class)
public abstract class ExperienceOrbMixin {
    /** repairPlayerItems: Mending sets the repaired stack's new damage value. */
    @Redirect(method = "m_147092_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;m_41721_(I)V"))
    private void dranoto$mending(ItemStack stack, int damage, Player player, int experience) {
        // The redirect replaces the original call, so the stack must still be set here, now with
        // the hook's result for the stack, vanilla's computed damage and the repairing player.
        stack.m_41721_(HumanEquipmentHooks.mending(stack, damage, player));
    }
}
