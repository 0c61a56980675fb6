// Stand-in for Minecraft's EntityModel: only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    public boolean f_102610_;
}
