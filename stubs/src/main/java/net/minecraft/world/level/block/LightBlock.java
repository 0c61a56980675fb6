// Stand-in for Minecraft's LightBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = new IntegerProperty("level");

    public LightBlock(Properties properties) {
        super(properties);
    }
}
