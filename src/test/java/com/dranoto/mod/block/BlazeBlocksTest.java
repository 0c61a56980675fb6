/*
 * Exercises two blaze blocks in a running game: the light kept at a blaze player's head, and the
 * flame left where a blaze fireball strikes a block. Each test changes the world through commands,
 * direct block placement or spawned entities. It then advances fixed numbers of ticks and checks
 * block states at set positions, so those tick counts are part of what is tested.
 */
package com.dranoto.mod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.entity.BlazeFireball;
import com.dranoto.mod.registry.ModBlocks;
import com.dranoto.mod.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BlazeBlocksTest extends GameTest {
    @Test
    void theBlazeLightSitsAtALivingBlazesHeadAndGoesOutWhenNoBlazeIsThere() {
        ServerLevel level = game.overworld();
        game.command("/race set Dev BLAZE");
        game.tick(5);
        // The light is expected one block above Dev's position, five ticks after the race change.
        BlockState light = level.m_8055_(new BlockPos(0, 1, 0));
        assertTrue(light.m_60713_(ModBlocks.BLAZE_LIGHT.get()));
        assertEquals(12, light.m_61143_(LightBlock.f_153657_));
        game.tick(40);
        assertTrue(level.m_8055_(new BlockPos(0, 1, 0)).m_60713_(ModBlocks.BLAZE_LIGHT.get()));

        // Moving Dev five blocks along x must clear the old head block and light (5, 1, 0) within
        // 10 ticks.
        player.m_6034_(5, 0, 0);
        game.tick(10);
        assertTrue(level.m_8055_(new BlockPos(0, 1, 0)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(5, 1, 0)).m_60713_(ModBlocks.BLAZE_LIGHT.get()));
        // Switching to HUMANO must clear the light at Dev's current head as well.
        game.command("/race set Dev HUMANO");
        game.tick(10);
        assertTrue(level.m_8055_(new BlockPos(5, 1, 0)).m_60795_());
    }

    /**
     * Spawns a fireball owned by Dev at the middle of column x, half a block up at z 1.5, moving
     * +z at 0.7 per tick, so it flies toward a block placed at z 5.
     */
    private void fire(ServerLevel level, double x) {
        BlazeFireball ball = ModEntities.BLAZE_FIREBALL.get().m_20615_(level);
        ball.m_5602_(player);
        ball.m_146884_(new Vec3(x + 0.5, 0.5, 1.5));
        ball.m_20256_(new Vec3(0, 0, 0.7));
        level.m_7967_(ball);
    }

    @Test
    void aFireballHittingABlockLightsAFlameOnTheStruckFaceThatBurnsAndDiesOut() {
        ServerLevel level = game.overworld();
        // The block at (0, 0, 5) is the first ball's target and the one at (0, -1, 4) lies under
        // the face in front of it; the target at (3, 0, 5) has nothing placed below that face.
        level.m_46597_(new BlockPos(0, 0, 5), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(0, -1, 4), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(3, 0, 5), Blocks.f_50069_.m_49966_());
        fire(level, 0);
        fire(level, 3);
        game.tick(10);
        BlockPos flame = new BlockPos(0, 0, 4);
        assertTrue(level.m_8055_(flame).m_60713_(ModBlocks.BLAZE_FLAME.get()));
        assertTrue(level.m_8055_(new BlockPos(3, 0, 4)).m_60795_()); // nothing under it to stand on

        // A zombie type built here, 0.6 wide and 1.95 tall, is placed inside the flame's block at
        // (0.5, 0, 4.5).
        Zombie zombie = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20699_(0.6F, 1.95F)
                .m_20712_("zombie").m_20615_(level);
        zombie.m_6034_(0.5, 0, 4.5);
        level.m_7967_(zombie);
        game.tick(1);
        assertTrue(zombie.m_6060_());
        // One tick in the flame must set it burning and leave its health at 19.
        assertEquals(19, zombie.m_21223_(), 1e-4);
        // The zombie is removed so the flame's own lifetime is measured with nothing inside it:
        // still standing after 48 more ticks, gone after 12 beyond that.
        zombie.m_146870_();
        game.tick(48);
        assertTrue(level.m_8055_(flame).m_60713_(ModBlocks.BLAZE_FLAME.get()));
        game.tick(12);
        assertTrue(level.m_8055_(flame).m_60795_());
    }
}
