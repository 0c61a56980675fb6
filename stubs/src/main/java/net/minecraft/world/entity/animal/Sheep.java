// Stand-in for Minecraft's Sheep: only what the mod calls; it never grazes.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Sheep extends Mob {
    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    public float m_29880_(float partialTick) { return 0.0F; }
}
