// Stand-in for Minecraft's LevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Packed block and sky light; the stand-in has no lighting, so every position is fully lit. */
    public static int getLightColor(Level level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
