/*
 * Routes two player methods through mod handlers. Each enchanting-table enchant is reported to
 * HumanMasteryHandler with the player and item. The acceleration returned while airborne is passed
 * to GolemMovementHandler.airSpeed, and its result replaces that value.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.GolemMovementHandler;
import com.dranoto.mod.event.HumanMasteryHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerMixin {
    /** onEnchantmentPerformed: the enchanting table enchants an item for this player. */
    @Inject(method = "m_7408_", at = @At("HEAD"))
    private void dranoto$enchanted(ItemStack item, int levels, CallbackInfo ci) {
        // Injected at HEAD, so the handler sees the item before the method's own body runs.
        HumanMasteryHandler.enchanted((Player) (Object) this, item);
    }

    /** getFlyingSpeed: the speed the player accelerates with while off the ground. */
    @Inject(method = "m_274460_", at = @At("RETURN"), cancellable = true)
    private void dranoto$airSpeed(CallbackInfoReturnable<Float> cir) {
        // getReturnValueF unboxes vanilla's Float result for the handler.
        cir.setReturnValue(GolemMovementHandler.airSpeed(cir.getReturnValueF(), (Player) (Object) this));
    }
}
