// Stand-in for Minecraft's CollisionContext: only what the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;

public interface CollisionContext {
    /** True when the one asking stands above the top of the shape placed at pos. */
    boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend);
}
