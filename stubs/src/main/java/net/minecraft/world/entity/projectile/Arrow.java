// Stand-in for Minecraft's Arrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    private int color = -1;

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public int m_36889_() { return color; }
}
