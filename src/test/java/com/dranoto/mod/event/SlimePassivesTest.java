/*
 * Checks slime passives with PassiveGameTest's helpers. Fall events are cancelled, eating is
 * instant and heals, and a full crouch charge launches the player and then damages a nearby mob on
 * landing. Timers stored in the race data drive the charge and are set relative to the level's
 * game time.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class SlimePassivesTest extends PassiveGameTest {

    @Test
    void slimesTakeNoFallDamage() {
        race("SLIME");
        // Posting returns true because a slime's fall event is cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player, 40)));
    }

    @Test
    void slimesEatAtOnceAndHealAHeart() {
        race("SLIME");
        ItemStack bread = new ItemStack(new Item(new Item.Properties().edible()));
        LivingEntityUseItemEvent.Start start = new LivingEntityUseItemEvent.Start(player, bread, 32);
        MinecraftForge.EVENT_BUS.post(start);
        // A 32-tick use is cut to a single tick.
        assertEquals(1, start.getDuration());
        player.m_21153_(10);
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, bread));
        // Finishing the food heals 2, from 10 to 12.
        assertEquals(12, player.m_21223_(), 1e-4);

        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42028_, 2));
        // Right-clicking this item is cancelled, heals 2 more, and uses up one of the two held.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)));
        assertEquals(14, player.m_21223_(), 1e-4);
        assertEquals(1, player.m_21205_().m_41613_());
    }

    @Test
    void aFullCrouchChargeLaunchesAndTheLandingSlamsNeighbours() {
        IRaceData data = race("SLIME");
        // The ready timer is placed 200 ticks ahead so it is still set through the 40 crouch
        // ticks.
        data.setTimer("slime_charge_ready", now() + 200);
        player.setOnGround(true);
        player.setShiftKeyDown(true);
        game.tick(40);
        player.setShiftKeyDown(false);
        // Releasing the crouch launches the player on the next tick with upward 1.35 and forward
        // 1.8 velocity, and clears the ready timer.
        game.tick(1);
        Vec3 launch = player.m_20184_();
        assertEquals(1.35, launch.f_82480_, 1e-9);
        assertEquals(1.8, launch.f_82481_, 1e-9);
        assertEquals(0, data.getTimer("slime_charge_ready"));

        Zombie near = spawn(Zombie::new, 1, 0);
        // Nothing is hit for 8 ticks. The ninth tick lands the slam, taking the zombie one block
        // away from 20 to 15, and clears the landing timer.
        game.tick(8);
        assertEquals(20, near.m_21223_());
        game.tick(1);
        assertEquals(15, near.m_21223_(), 1e-4);
        assertEquals(0, data.getTimer("slime_landing"));
    }
}
