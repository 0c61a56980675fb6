// Stand-in for Minecraft's EntityCollisionContext: only what the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    private final Entity entity;

    public EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    public Entity m_193113_() { return entity; }

    @Override
    public boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend) {
        // This reads the box bottom per call, while Minecraft keeps the entity's y from
        // construction.
        return entity != null && shape.box != null
                && entity.m_20191_().f_82289_ > pos.m_123342_() + shape.box.f_82292_ - 1.0E-5;
    }
}
