/*
 * Post-processes the list of drops that a block computes when it is broken with a tool. At each
 * return of that static method, the computed list goes to HumanEquipmentHooks.fortune together
 * with the block state, the breaking entity and the tool. Whatever the hook returns replaces the
 * result. The entity may be null, as the annotation marks, so the hook gets drops computed with no
 * breaker too.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.HumanEquipmentHooks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Block.class)
public abstract class BlockMixin {
    /** getDrops(state, level, pos, blockEntity, entity, tool): what a block broken with a tool drops. */
    @Inject(method = "m_49874_(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;",
            at = @At("RETURN"), cancellable = true)
    private static void dranoto$fortune(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool, CallbackInfoReturnable<List<ItemStack>> cir) {
        // setReturnValue needs cancellable = true; the list vanilla already produced is read first
        // and given to the hook as its starting point.
        cir.setReturnValue(HumanEquipmentHooks.fortune(cir.getReturnValue(), state, entity, tool));
    }
}
