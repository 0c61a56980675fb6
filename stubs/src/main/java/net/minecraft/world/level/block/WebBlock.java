// Stand-in for Minecraft's WebBlock: only what the mod's mixins name (its constructor).
package net.minecraft.world.level.block;

public class WebBlock extends Block {
    public WebBlock(Properties properties) {
        super(properties);
    }
}
