/*
 * Sets up the mod's block register under the dranoto namespace and declares two blocks that are
 * built lazily from chained block properties.
 */
package com.dranoto.mod.registry;

import com.dranoto.mod.block.BlazeFlameBlock;
import com.dranoto.mod.block.BlazeLightBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    /**
     * Every entry registered here gets an ID in the dranoto namespace, such as
     * dranoto:blaze_light.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "dranoto");

    /**
     * The supplier runs only when the deferred register fires, so the block is built then;
     * BLAZE_FLAME differs by one fewer chained call and by its numeric arguments.
     */
    public static final RegistryObject<Block> BLAZE_LIGHT = BLOCKS.register("blaze_light", () -> new BlazeLightBlock(
            BlockBehaviour.Properties.m_284310_().m_280170_().m_60910_().m_60955_()
                    .m_60978_(-1.0F).m_60953_(state -> 12).m_222994_()));

    public static final RegistryObject<Block> BLAZE_FLAME = BLOCKS.register("blaze_flame", () -> new BlazeFlameBlock(
            BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_()
                    .m_60978_(0.0F).m_60953_(state -> 10).m_222994_()));

    private ModBlocks() {}
}
