// Stand-in for Minecraft's WorldBorder: only what the mod calls. A square of the given half size around 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /** Host-only: half the side of the square. */
    public double size = 29999984;

    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5) < size && Math.abs(pos.m_123343_() + 0.5) < size;
    }

    public boolean m_61935_(AABB box) {
        return box.f_82288_ > -size && box.f_82291_ < size && box.f_82290_ > -size && box.f_82293_ < size;
    }
}
