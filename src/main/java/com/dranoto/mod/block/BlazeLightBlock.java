/*
 * A LightBlock that calls m_186460_ with itself and the value 10 when added on the server, and
 * again after every passing check. Each m_213897_ run scans the level's players. It repeats that
 * call while a qualifying player is found and otherwise calls m_7471_ on its position.
 */
package com.dranoto.mod.block;

import com.dranoto.mod.event.BlazeHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BlazeLightBlock extends LightBlock {
    public BlazeLightBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!level.f_46443_) {
            level.m_186460_(pos, this, 10);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A player qualifies only if m_6084_ is true, m_5833_ is false, BlazeHandler.isBlaze
        // accepts them, and p.m_20183_().m_7494_() equals pos exactly; an empty player list yields
        // false.
        boolean keep = level.m_6907_().stream().anyMatch(p -> p.m_6084_() && !p.m_5833_() && BlazeHandler.isBlaze(p) && p.m_20183_().m_7494_().equals(pos));
        if (keep) {
            level.m_186460_(pos, this, 10);
        } else {
            level.m_7471_(pos, false);
        }
    }
}
