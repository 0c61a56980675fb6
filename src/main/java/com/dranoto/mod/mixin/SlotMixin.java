package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanEquipmentHooks;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public abstract class SlotMixin {
    /** getItem: a crafting result shows the forged flag while a qualified player looks at it. */
    @Inject(method = "m_7993_", at = @At("RETURN"), cancellable = true)
    private void dranoto$result(CallbackInfoReturnable<ItemStack> cir) {
        cir.setReturnValue(HumanEquipmentHooks.result(cir.getReturnValue(), (Slot) (Object) this));
    }
}
