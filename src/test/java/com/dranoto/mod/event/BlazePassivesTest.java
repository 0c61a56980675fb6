/*
 * Checks the BLAZE race's heat mechanic and passives with the PassiveKit static helpers, which
 * take the player or the level explicitly. BlazeHandler.heat(d) reads the heat and heat(d, value,
 * 0) sets it. The shield is switched on by a timer under SHIELD + "_until", and rods(d, 0) reads
 * the rods it still has. The collapse counters are set directly so that one tick triggers thermal
 * collapse.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.source;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class BlazePassivesTest extends GameTest {

    @Test
    void heatBuildsOnMagmaAndDecaysAway() {
        IRaceData d = race(player, "BLAZE");
        ServerLevel level = game.overworld();
        // Standing on a Blocks.f_50450_ block builds heat to 10 over 100 ticks.
        level.m_46597_(player.m_20183_().m_7495_(), Blocks.f_50450_.m_49966_());
        game.tick(100);
        assertEquals(10, BlazeHandler.heat(d));
        level.m_46597_(player.m_20183_().m_7495_(), Blocks.f_50016_.m_49966_());
        // Once the block is air, the heat holds for 299 ticks and falls to 0 on the 300th.
        game.tick(299);
        assertEquals(10, BlazeHandler.heat(d));
        game.tick(1);
        assertEquals(0, BlazeHandler.heat(d));
    }

    @Test
    void lavaHealsAndWaterHurts() {
        race(player, "BLAZE");
        player.m_21153_(10);
        player.setInLava(true);
        // In 41 ticks of lava, health rises from 10 to 11; then 20 ticks in water take it down to
        // 3.
        game.tick(41);
        assertEquals(11, player.m_21223_(), 1e-4);
        player.setInLava(false);
        player.setInWater(true);
        game.tick(20);
        assertEquals(3, player.m_21223_(), 1e-4);
    }

    @Test
    void fireIsIgnoredAttackersBurnAndTheShieldBreaksARodPerBlockedHit() {
        IRaceData d = race(player, "BLAZE");
        ServerLevel level = game.overworld();
        BlazeHandler.heat(d, 50, 0);
        // Damage tagged DamageTypeTags.f_268745_ is ignored, so the call returns false.
        assertFalse(player.m_6469_(source(level, "in_fire", null, null, DamageTypeTags.f_268745_), 5));
        Zombie z = spawn(level, Zombie::new, 1, 0, 0);
        // A 1-point blow from the zombie takes 1 health and sets the attacker on fire.
        player.m_6469_(mob(z), 1);
        assertEquals(19, player.m_21223_(), 1e-4);
        assertTrue(z.m_6060_());
        d.setTimer(BlazeHandler.SHIELD + "_until", 1000);
        int hits = 0;
        while (BlazeHandler.rods(d, 0) == 12 && hits++ < 100) player.m_6469_(mob(z), 1);
        assertEquals(11, BlazeHandler.rods(d, 0));
        // Every blow before the last takes 1 health, while the blocked last one costs exactly one
        // rod, 12 to 11, and no health.
        assertEquals(19 - (hits - 1), player.m_21223_(), 1e-4);
    }

    @Test
    void fullHeatStrikesHarderSplashesNearbyAndBoostsNaturalHealing() {
        IRaceData d = race(player, "BLAZE");
        ServerLevel level = game.overworld();
        source(level, "explosion", null, null, DamageTypeTags.f_268415_);
        // At full heat a 2-damage blow takes 6 from the struck villager and 4 from the one nearby,
        // and sets both on fire.
        BlazeHandler.heat(d, 100, 0);
        Villager hit = spawn(level, Villager::new, 2, 0, 0), near = spawn(level, Villager::new, 3, 0, 0);
        hit.m_6469_(player.m_269291_().m_269075_(player), 2);
        assertEquals(14, hit.m_21223_(), 1e-4);
        assertEquals(16, near.m_21223_(), 1e-4);
        assertTrue(hit.m_6060_() && near.m_6060_());
        player.m_21153_(10);
        game.tick(80);
        // Over 80 ticks, natural healing takes health from 10 to 11.4, and the HEAT_SPEED modifier
        // reads 0.5.
        assertEquals(11.4, player.m_21223_(), 1e-4);
        assertEquals(0.5, player.m_21051_(Attributes.f_22279_).m_22111_(BlazeHandler.HEAT_SPEED).m_22218_(), 1e-9);
    }

    @Test
    void theShieldTurnsIncomingArrowsBack() {
        IRaceData d = race(player, "BLAZE");
        BlazeHandler.heat(d, 50, 0);
        // The shield is on; an arrow owned by a zombie flies at the player with x velocity -0.5.
        d.setTimer(BlazeHandler.SHIELD + "_until", 1000);
        Zombie z = spawn(game.overworld(), Zombie::new, 10, 0, 0);
        Arrow arrow = spawn(game.overworld(), Arrow::new, 1.5, 1, 0);
        arrow.m_5602_(z);
        arrow.m_20334_(-0.5, 0, 0);
        game.tick(1);
        // One tick later the arrow's owner is the player and its x velocity is positive, so it
        // flies back.
        assertSame(player, arrow.m_19749_());
        assertTrue(arrow.m_20184_().f_82479_ > 0);
    }

    @Test
    void thermalCollapseShrinksMaximumHealthThenKills() {
        IRaceData d = race(player, "BLAZE");
        BlazeHandler.heat(d, 100, 0);
        // A clock of 6019 at full heat triggers the collapse on the next tick, which leaves
        // maximum health 12, 8 below 20.
        d.setCounter("blaze_collapse_clock", 6019);
        game.tick(1);
        assertEquals(12, player.m_21233_(), 1e-4);
        assertEquals(1, d.getCounter("blaze_collapse_active"));
        d.setCounter("blaze_collapse_clock", 6019);
        // With the lost counter forced to 16, the next collapse kills the player; lost and heat
        // then reset, and maximum health returns to 20.
        d.setCounter("blaze_collapse_lost", 16);
        game.tick(1);
        assertFalse(player.m_6084_());
        assertEquals(0, d.getCounter("blaze_collapse_lost"));
        assertEquals(0, BlazeHandler.heat(d));
        assertEquals(20, player.m_21233_(), 1e-4);
    }
}
