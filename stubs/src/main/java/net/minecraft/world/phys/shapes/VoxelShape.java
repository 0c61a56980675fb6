// Stand-in for Minecraft's VoxelShape: only what the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** One box in block space, or none for the empty shape. */
public class VoxelShape {
    final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }
}
