/*
 * Adjusts two item stack values through HumanEquipmentHooks. The maximum durability is rewritten
 * at the method's return. The wear amount passed into the damage method is rewritten at its head,
 * before that method's body reads it.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanEquipmentHooks;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    /** getMaxDamage: forged stacks last longer. */
    @Inject(method = "m_41776_", at = @At("RETURN"), cancellable = true)
    private void dranoto$maxDamage(CallbackInfoReturnable<Integer> cir) {
        // getReturnValueI reads the boxed Integer result as an int for the hook.
        cir.setReturnValue(HumanEquipmentHooks.maxDamage(cir.getReturnValueI(), (ItemStack) (Object) this));
    }

    /** hurt(amount, random, player): the wear asked for, before Unbreaking rolls on it. */
    @ModifyVariable(method = "m_220157_", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int dranoto$wearAmount(int amount, int asked, RandomSource random, @Nullable ServerPlayer player) {
        // Only the first int argument is replaced; the hook also gets the stack and the player,
        // which may be null.
        return HumanEquipmentHooks.wearAmount(amount, (ItemStack) (Object) this, player);
    }
}
