// Stand-in for Minecraft's BlockEntity (with Forge's getPersistentData): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    private final BlockPos pos;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    /** Host-only: where it stands (getBlockPos). */
    public BlockPos m_58899_() { return pos; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** Marks it changed, to be saved (setChanged). */
    public void m_6596_() { changed = true; }
}
