// Stand-in for Minecraft's BlockBehaviour: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Host-only: whether entities bump into this block. */
    public boolean collides() { return properties.collision; }

    /** Called when the state is set at pos (onPlace). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** A scheduled tick (tick). */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** Host-only: an entity's box overlaps this block's cell (entityInside). */
    public void entityInside(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
    }

    /** A full block when the block collides, otherwise none (getCollisionShape). */
    public net.minecraft.world.phys.shapes.VoxelShape m_5939_(BlockState state, net.minecraft.world.level.BlockGetter level,
            BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // This always gives a full cube when the block collides, while Minecraft's gives the
        // state's getShape, which blocks override for smaller shapes.
        return collides() ? net.minecraft.world.phys.shapes.Shapes.m_83144_() : net.minecraft.world.phys.shapes.Shapes.m_83040_();
    }

    public static class Properties {
        boolean collision = true;
        boolean replaceable;
        boolean occlusion = true;
        boolean dynamicShape;
        boolean lootTable = true;
        float strength;
        ToIntFunction<BlockState> light = state -> 0;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_280170_() {
            replaceable = true;
            return this;
        }

        public Properties m_60910_() {
            collision = false;
            occlusion = false;
            return this;
        }

        public Properties m_60955_() {
            occlusion = false;
            return this;
        }

        /**
         * One value is kept here, while Minecraft's strength(float) sets both destroy time and
         * explosion resistance from it.
         */
        public Properties m_60978_(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.light = light;
            return this;
        }

        public Properties m_222994_() {
            lootTable = false;
            return this;
        }

        public Properties m_60988_() {
            dynamicShape = true;
            return this;
        }
    }
}
