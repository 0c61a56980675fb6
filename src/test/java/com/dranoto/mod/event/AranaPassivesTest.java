/*
 * Checks the ARANA race's passives using the PassiveGameTest helpers. It covers poison from blows
 * landed from behind, and the LETHAL mastery that ten poisoned targets complete and that makes the
 * backstab stronger. It also covers falls of up to 8 being cancelled, wall climbing unless
 * crouching, night buffs, and cancelled vibrations. Forge events are posted directly, and post
 * returns true when a handler cancels the event.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.MasteryProgress;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

import org.junit.jupiter.api.Test;

class AranaPassivesTest extends PassiveGameTest {

    /**
     * Spawns a zombie two blocks along z from the player; yaw 180 turns it toward the player and
     * yaw 0 turns its back to the player.
     */
    Zombie facing(float yaw) {
        Zombie zombie = spawn(Zombie::new, 0, 2);
        zombie.m_146922_(yaw);
        return zombie;
    }

    @Test
    void onlyABlowFromBehindPoisons() {
        race("ARANA");
        Zombie front = facing(180);
        front.m_6469_(player.m_269291_().m_269075_(player), 1);
        assertNull(front.m_21124_(MobEffects.f_19614_));

        Zombie back = facing(0);
        back.m_6469_(player.m_269291_().m_269075_(player), 1);
        MobEffectInstance poison = back.m_21124_(MobEffects.f_19614_);
        // A backstab before the mastery gives poison at amplifier 0 for 100 ticks and no f_19613_
        // effect.
        assertEquals(0, poison.m_19564_());
        assertEquals(100, poison.m_19557_());
        assertNull(back.m_21124_(MobEffects.f_19613_));
    }

    @Test
    void tenPoisonedTargetsCompleteTheLethalMasteryAndHardenTheBackstab() {
        IRaceData data = race("ARANA");
        // Poison applied with the player as source counts toward LETHAL, so nine zombies give 9,
        // and the tenth, from the backstab below, completes it.
        for (int i = 0; i < 9; i++) spawn(Zombie::new, i, 9).m_147207_(new MobEffectInstance(MobEffects.f_19614_, 100, 0), player);
        assertEquals(9, data.getCounter(MasteryProgress.LETHAL));
        assertFalse(told(Component.m_237115_("dranoto.mastery.new_complete")));
        Zombie back = facing(0);
        back.m_6469_(player.m_269291_().m_269075_(player), 1);
        assertTrue(MasteryProgress.lethal(data));
        assertTrue(told(Component.m_237115_("dranoto.mastery.new_complete")));

        Zombie next = facing(0);
        next.m_6469_(player.m_269291_().m_269075_(player), 1);
        // After the mastery, a backstab gives poison at amplifier 1 plus f_19613_ for 60 ticks.
        assertEquals(1, next.m_21124_(MobEffects.f_19614_).m_19564_());
        assertEquals(60, next.m_21124_(MobEffects.f_19613_).m_19557_());
    }

    @Test
    void fallsOfEightBlocksOrLessAreIgnored() {
        race("ARANA");
        // A fall of 8 is cancelled and a fall of 9 is not.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player, 8)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player, 9)));
    }

    @Test
    void spidersClimbWallsUnlessCrouching() {
        race("ARANA");
        // With f_19862_ set and f_19789_ at 5, one tick sets the vertical motion to 0.22 and
        // zeroes f_19789_.
        player.f_19862_ = true;
        player.f_19789_ = 5;
        game.tick(1);
        assertEquals(0.22, player.m_20184_().f_82480_, 1e-9);
        assertEquals(0, player.f_19789_);

        player.m_20334_(0, 0, 0);
        // While crouching, the same tick leaves the vertical motion at 0.
        player.setShiftKeyDown(true);
        game.tick(1);
        assertEquals(0, player.m_20184_().f_82480_);
    }

    @Test
    void nightGivesStrengthAndSpeed() {
        race("ARANA");
        // At game time 13000, 20 ticks bring the f_19600_ effect and a value of 0.109 for
        // Attributes.f_22279_.
        game.overworld().setGameTime(13000);
        game.tick(20);
        assertNotNull(player.m_21124_(MobEffects.f_19600_));
        assertEquals(0.109, player.m_21133_(Attributes.f_22279_), 1e-9);
    }

    @Test
    void spiderStepsMakeNoVibration() {
        race("ARANA");
        // The GameEvent.f_157785_ event is cancelled for ARANA but not after the switch to ZOMBIE.
        assertTrue(MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(game.overworld(), GameEvent.f_157785_, player.m_20182_(), player)));
        race("ZOMBIE");
        assertFalse(MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(game.overworld(), GameEvent.f_157785_, player.m_20182_(), player)));
    }
}
