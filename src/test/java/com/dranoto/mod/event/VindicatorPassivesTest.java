/*
 * Checks vindicator passives. A stack of items in the inventory cuts melee damage and raises an
 * attribute. Axes and log blocks get bonuses, rage ends with effects, and a ravager can be
 * claimed, ridden and steered through a network packet. Tests use PassiveGameTest's helpers for
 * race, spawning, typed damage sources and sent messages. Attribute changes appear only after
 * ticks run.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestRavagerMovePacket;
import com.dranoto.mod.race.MasteryProgress;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class VindicatorPassivesTest extends PassiveGameTest {

    @Test
    void sixtyEmeraldsBluntMeleeBlowsAndToughenTheSkin() {
        race("VINDICATOR");
        player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 60));
        Zombie zombie = spawn(Zombie::new, 1, 0);
        player.m_6469_(source("mob_attack", zombie, zombie), 10);
        // The 10-point mob hit lands as 8, so a fifth is cut.
        assertEquals(12, player.m_21223_(), 1e-4);
        // A hit carrying the tag given here is not cut, and all 5 points land.
        player.m_6469_(source("arrow", make(Arrow::new), zombie, DamageTypeTags.f_268524_), 5);
        assertEquals(7, player.m_21223_(), 1e-4);
        // The attribute reads 3.0 only after ticks have run.
        game.tick(20);
        assertEquals(3.0, player.m_21133_(Attributes.f_22285_), 1e-9);
    }

    @Test
    void theEmeraldToughnessLeavesWithTheRace() {
        race("VINDICATOR");
        player.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 60));
        game.tick(20);
        // After the race change and more ticks, the attribute falls back to 0.
        game.command("/race set Dev HUMANO");
        game.tick(20);
        assertEquals(0.0, player.m_21133_(Attributes.f_22285_), 1e-9);
    }

    @Test
    void axesSwingFasterAndChopLogsThreeTimesAsFast() {
        race("VINDICATOR");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(new AxeItem(new Item.Properties())));
        // Holding an axe raises the attribute to 4.3 once ticks run.
        game.tick(20);
        assertEquals(4.3, player.m_21133_(Attributes.f_22283_), 1e-9);

        Block log = new Block(BlockBehaviour.Properties.m_284310_());
        // A bare block gets the tag added by hand, and its break speed of 1.5 is tripled to 4.5.
        log.tags.add(BlockTags.f_13106_);
        PlayerEvent.BreakSpeed chop = new PlayerEvent.BreakSpeed(player, log.m_49966_(), 1.5F);
        MinecraftForge.EVENT_BUS.post(chop);
        assertEquals(4.5, chop.getNewSpeed(), 1e-6);
    }

    @Test
    void rageLeavesTheVindicatorDazedAndBlind() {
        race("VINDICATOR").setTimer("vindicator_rage_end", now() + 5);
        // Nothing is applied before the rage end time. On the tick that reaches it, both effects
        // start with 60 ticks.
        game.tick(4);
        assertNull(player.m_21124_(MobEffects.f_19610_));
        game.tick(1);
        assertEquals(60, player.m_21124_(MobEffects.f_19604_).m_19557_());
        assertEquals(60, player.m_21124_(MobEffects.f_19610_).m_19557_());
    }

    /**
     * Posts a main-hand interaction with the ravager and returns whether a listener cancelled it.
     */
    boolean click(Ravager ravager) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, ravager));
    }

    @Test
    void aBeastTamerClaimsARavagerWithAnEmeraldRidesAndSteersIt() {
        IRaceData data = race("VINDICATOR");
        Ravager ravager = spawn(Ravager::new, 2, 0);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42616_));
        // Without BEASTS mastery, the click is still cancelled but only sends the locked message
        // with 0, and the ravager stays unowned.
        assertTrue(click(ravager));
        assertTrue(told(Component.m_237110_("dranoto.ravager.locked", 0)));
        assertFalse(RavagerPetHandler.owned(ravager));

        // With BEASTS at 3, the click claims the ravager: the owner UUID is stored, the held item
        // is consumed and the player is mounted.
        data.setCounter(MasteryProgress.BEASTS, 3);
        assertTrue(click(ravager));
        assertEquals(player.m_20148_(), ravager.getPersistentData().m_128342_(RavagerPetHandler.OWNER));
        assertTrue(player.m_21205_().m_41619_());
        assertSame(ravager, player.m_20202_());
        assertTrue(ravager.m_21525_());

        game.tick(1);
        // A move request of (1, 0, 0, false) shifts the ravager 0.27 along z.
        NetworkHandler.CHANNEL.sendToServer(new RequestRavagerMovePacket(1, 0, 0, false));
        assertEquals(0.27, ravager.m_20189_(), 1e-6);

        // A sneaking click switches the stored mode to 2 and tells the player the new state.
        player.setShiftKeyDown(true);
        click(ravager);
        assertEquals(2, ravager.getPersistentData().m_128451_(RavagerPetHandler.MODE));
        assertTrue(told(Component.m_237115_("dranoto.ravager.state.2")));
    }
}
