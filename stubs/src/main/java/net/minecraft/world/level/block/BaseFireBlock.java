// Stand-in for Minecraft's BaseFireBlock: only what the mod calls, and fire that burns what stands in it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    private final float fireDamage;

    public BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    /** Whatever stands in the fire is set alight for 8 seconds and takes the fire's damage. */
    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.m_20254_(8);
        entity.m_6469_(level.m_269111_().inFire(), fireDamage);
    }

    protected abstract boolean m_7599_(BlockState state);
}
