/*
 * Provides static hooks for a web block: a properties passthrough and a collision shape. The shape
 * is a full cube only for a spider-race player meeting the conditions in collision, and empty for
 * every other entity.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SpiderWebHooks {
    private SpiderWebHooks() {}

    public static BlockBehaviour.Properties dynamicProperties(BlockBehaviour.Properties properties) { return properties.m_60988_(); }
    /**
     * False for non-players and for players without the race capability.
     */
    public static boolean isSpider(Entity entity) { return entity instanceof Player player && player.getCapability(RaceDataProvider.RACE_DATA).map(d -> Race.ARANA.name().equals(d.getRace())).orElse(false); }
    /**
     * The entity is null-checked before any other test on it. Every failed condition falls through
     * to the empty shape, so the web blocks no one else.
     */
    public static VoxelShape collision(CollisionContext context, BlockPos position) {
        // Sneaking spiders can stand on top of webs.
        if (context instanceof EntityCollisionContext entityContext && entityContext.m_193113_() != null && !entityContext.m_193113_().m_5833_() && isSpider(entityContext.m_193113_()) && entityContext.m_193113_().m_6144_() && context.m_6513_(Shapes.m_83144_(), position, true)) {
            return Shapes.m_83144_();
        }
        return Shapes.m_83040_();
    }
}
