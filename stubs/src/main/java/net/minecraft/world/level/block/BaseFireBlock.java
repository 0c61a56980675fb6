// Stand-in for Minecraft's BaseFireBlock: only what the mod calls (fire damage is not used).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
    }

    protected abstract boolean m_7599_(BlockState state);
}
