/*
 * A BaseFireBlock subclass whose m_7599_ always returns false and whose placement check looks only
 * at the block state at pos.m_7495_(). When it is added outside the f_46443_ side, it calls
 * m_186460_ with itself and the value 60. Its m_213897_ callback then calls m_7471_ on its own
 * position.
 */
package com.dranoto.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BlazeFlameBlock extends BaseFireBlock {
    public BlazeFlameBlock(BlockBehaviour.Properties props) {
        super(props, 1.0f);
    }

    @Override
    protected boolean m_7599_(BlockState state) {
        return false;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The result comes solely from m_60783_ on the neighbour state at pos.m_7495_(), tested on
        // that neighbour's Direction.UP face; the flame's own state is not consulted.
        return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!level.f_46443_) {
            level.m_186460_(pos, this, 60);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.m_7471_(pos, false);
    }
}
