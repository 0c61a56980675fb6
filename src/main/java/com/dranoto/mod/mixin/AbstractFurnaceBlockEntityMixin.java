/*
 * Wraps a furnace block entity's static tick method with two calls into HumanFurnaceHooks, one
 * injected at its start and one at its return. The pair brackets a single tick of one furnace.
 * beforeTick receives level, position and furnace before the tick's own body runs, and afterTick
 * receives level and furnace once that body has finished.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanFurnaceHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** serverTick: a snapshot before the furnace's tick, and the credit for what it smelted after. */
@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class AbstractFurnaceBlockEntityMixin {
    @Inject(method = "m_155013_", at = @At("HEAD"))
    private static void dranoto$beforeTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace,
            CallbackInfo ci) {
        HumanFurnaceHooks.beforeTick(level, pos, furnace);
    }

    /**
     * RETURN targets each return point of the method, so afterTick runs whichever path the tick
     * leaves by.
     */
    @Inject(method = "m_155013_", at = @At("RETURN"))
    private static void dranoto$afterTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace,
            CallbackInfo ci) {
        HumanFurnaceHooks.afterTick(level, furnace);
    }
}
