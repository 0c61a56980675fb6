// Stand-in for Forge's BlockSnapshot: a block state remembered so that it can be put back.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
        this.state = level.m_8055_(pos);
    }

    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos) {
        return new BlockSnapshot(level, pos);
    }

    public BlockPos getPos() { return pos; }

    /**
     * Both flags are ignored; Forge skips a changed block unless forced.
     */
    public boolean restore(boolean force, boolean notifyNeighbors) { return level.m_46597_(pos, state); }
}
