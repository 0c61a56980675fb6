/*
 * Makes cobweb collision depend on the context of whoever collides. The properties passed to
 * Block's constructor are swapped for those from SpiderWebHooks.dynamicProperties. The overridden
 * collision method asks SpiderWebHooks.collision for a shape on every call, using the context and
 * position.
 */
package com.dranoto.mod.mixin;

import com.dranoto.mod.event.SpiderWebHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Cobwebs get a collision shape that depends on who asks, so their shape must not be cached.
 */
@Mixin(WebBlock.class)
public abstract class WebBlockMixin extends Block {
    /**
     * Exists only to satisfy Block's constructor so the class compiles; a mixin class is not
     * itself instantiated.
     */
    private WebBlockMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * ModifyArg rewrites the Properties argument of the super call inside WebBlock's constructor,
     * so Block receives the changed properties.
     */
    @ModifyArg(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/Block;<init>(Lnet/minecraft/world/level/block/state/BlockBehaviour$Properties;)V"))
    private static BlockBehaviour.Properties dranoto$dynamicProperties(BlockBehaviour.Properties properties) {
        return SpiderWebHooks.dynamicProperties(properties);
    }

    /** getCollisionShape: WebBlock has none of its own, so this overrides BlockBehaviour's. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The state and level arguments are not used: the shape depends only on the collision
        // context and the position.
        return SpiderWebHooks.collision(context, pos);
    }
}
