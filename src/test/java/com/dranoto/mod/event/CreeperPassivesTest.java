/*
 * Tests the CREEPER race's damage scaling, lightning charge, burning fuse and gunpowder use. It
 * drives damage, ticks and Forge events through the PassiveGameTest fixture, then reads IRaceData
 * timers and cooldowns, which hold absolute game times compared against now().
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.ClientCreeperCharge;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class CreeperPassivesTest extends PassiveGameTest {

    @Test
    void explosionsDoAFifthOfTheirDamage() {
        race("CREEPER");
        player.m_6469_(source("explosion", null, null, DamageTypeTags.f_268415_), 10);
        // 10 explosion damage is cut to a fifth, 2, which leaves 18 of 20.
        assertEquals(18, player.m_21223_(), 1e-4);
    }

    @Test
    void lightningChargesTheCreeperOnBothSidesAndArmsTheFuse() {
        IRaceData data = race("CREEPER");
        // Lightning damage alone sets the charge 900 ticks ahead and makes ClientCreeperCharge
        // report the local player as charged. It leaves the fuse unarmed.
        player.m_6469_(source("lightning_bolt", null, null), 1);
        assertEquals(now() + 900, data.getTimer("creeper_charged_until"));
        assertTrue(ClientCreeperCharge.active(Minecraft.m_91087_().f_91074_));
        assertEquals(0, data.getTimer("creeper_auto_fuse"));

        MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(player));
        // Only the struck-by-lightning event arms the fuse, 60 ticks ahead.
        assertEquals(now() + 60, data.getTimer("creeper_auto_fuse"));
    }

    @Test
    void burningArmsTheFuseAndItBlowsSixtyTicksLater() {
        IRaceData data = race("CREEPER");
        // m_7311_(100) plus one tick arms the fuse 60 ticks out.
        player.m_7311_(100);
        game.tick(1);
        assertEquals(now() + 60, data.getTimer("creeper_auto_fuse"));
        // At 59 ticks the fuse has not fired and health is untouched.
        game.tick(59);
        assertEquals(20, player.m_21223_());
        // The 60th tick detonates once. The explosion costs the player 10, sets a 200-tick
        // explosion cooldown, clears the fuse timer and sends the detonation message with 100.
        game.tick(1);
        assertEquals(1, game.overworld().explosions.size());
        assertEquals(10, player.m_21223_(), 1e-4);
        assertEquals(now() + 200, data.getAbilityCooldown("creeper_explosion"));
        assertEquals(0, data.getTimer("creeper_auto_fuse"));
        assertTrue(told(Component.m_237110_("dranoto.message.detonation", 100)));
    }

    @Test
    void gunpowderStacksAbsorptionWhenFullAndFeedsWhenHurt() {
        race("CREEPER");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42403_, 8));
        // Seven uses at full health each consume one of the 8 items, leaving 1, and bring f_19617_
        // to amplifier 4.
        for (int i = 0; i < 7; i++) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        assertEquals(4, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(1, player.m_21205_().m_41613_());

        // At 10 health the click is cancelled (post returns true), heals 2 and uses up the last
        // item.
        player.m_21153_(10);
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)));
        assertEquals(12, player.m_21223_(), 1e-4);
        assertTrue(player.m_21205_().m_41619_());
    }
}
