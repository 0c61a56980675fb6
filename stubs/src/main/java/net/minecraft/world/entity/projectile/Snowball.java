// Stand-in for Minecraft's Snowball: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Snowball extends ThrowableItemProjectile {
    protected Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }
}
