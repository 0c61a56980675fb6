// Stand-in for Minecraft's Blocks: only what the mod calls, plus air (f_50016_). Each constant is a plain solid Block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** Host-only: air, the state of every position not set. */
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_());
    public static final Block f_152500_ = block();
    public static final Block f_220855_ = block();
    public static final Block f_220856_ = block();
    public static final Block f_220857_ = block();
    public static final Block f_220858_ = block();
    public static final Block f_276595_ = block();
    public static final Block f_50033_ = block();
    public static final Block f_50069_ = block();
    public static final Block f_50084_ = block();
    public static final Block f_50134_ = block();
    public static final Block f_50135_ = block();
    public static final Block f_50136_ = block();
    public static final Block f_50352_ = block();
    public static final Block f_50440_ = block();
    public static final Block f_50450_ = block();
    public static final Block f_50493_ = block();

    private Blocks() {}

    private static Block block() { return new Block(BlockBehaviour.Properties.m_284310_()); }
}
