/*
 * Exercises Blaze and Shulker abilities through the shared AbilitiesTwoGame helpers: each test
 * unlocks an ability, presses its key, and checks cooldowns, timers, client state and spawned
 * projectiles, with the blaze_heat counter set directly whenever a cost must be paid.
 */
package com.dranoto.mod.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.client.ClientBlazeState;
import com.dranoto.mod.entity.BlazeFireball;
import com.dranoto.mod.entity.ShulkerBolt;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class AbilitiesTwoBlazeShulkerTest extends AbilitiesTwoGame {

    @Test
    void rafagaNeedsTenHeatThenFiresThreeFireballsThatBurnTheMobAhead() {
        become("BLAZE", "blaze_rafaga");
        game.press("key.dranoto.ability_1");
        // With no heat the press is refused and spawns no fireballs.
        assertEquals(List.of("You need at least 10% heat"), messages());
        assertTrue(inLevel(BlazeFireball.class).isEmpty());

        // Setting the counter directly to 50 clears the 10% requirement.
        data().setCounter("blaze_heat", 50);
        game.press("key.dranoto.ability_1");
        assertEquals(now() + 600, data().getAbilityCooldown("blaze_rafaga"));
        game.tick(10);
        assertEquals(3, inLevel(BlazeFireball.class).size());
        assertTrue(inLevel(BlazeFireball.class).stream().allMatch(f -> f.m_19749_() == player));
        // The zombie is spawned at z 40 only after the fireballs are out, so what hits it comes
        // from fireballs already in flight.
        Zombie zombie = place(ZOMBIE, 0, 40);
        game.tick(40);
        assertEquals(5, zombie.m_21223_(), 1e-4);
        assertTrue(zombie.m_6060_());
    }

    @Test
    void escudoShieldsForTenSecondsAndSetsTheMobBesideOnFire() {
        become("BLAZE", "blaze_escudo");
        data().setCounter("blaze_heat", 50);
        // Placed at x 1, beside the player rather than ahead.
        Zombie zombie = place(ZOMBIE, 1, 0);
        game.press("key.dranoto.ability_2");
        assertEquals(now() + 200, data().getTimer("blaze_escudo_until"));
        assertEquals(now() + 1000, data().getAbilityCooldown("blaze_escudo"));
        assertTrue(ClientBlazeState.get(player.m_20148_()).shield());
        game.tick(20);
        assertTrue(zombie.m_6060_());
    }

    @Test
    void holdingVLaunchesBlazeFlightForTenHeat() {
        become("BLAZE");
        data().setCounter("blaze_heat", 50);
        game.hold("key.dranoto.capture", true);
        game.tick(2);
        // Two ticks of holding V spend 10 heat, taking 50 to 40.
        assertEquals(40, data().getCounter("blaze_heat"));
        assertEquals(now() + 200, data().getTimer("blaze_flight_until"));
        assertEquals(0.18, player.m_20184_().f_82480_, 1e-9);
        assertTrue(ClientBlazeState.get(player.m_20148_()).flying());
        game.hold("key.dranoto.capture", false);
        game.tick(1);
        // One tick after releasing V, the propulsion input timer has been reset to 0.
        assertEquals(0, data().getTimer("blaze_propulsion_input_until"));
    }

    @Test
    void bulletWantsATargetThenLevitatesTheMobInSight() {
        become("SHULKER", "shulker_bullet");
        game.press("key.dranoto.ability_1");
        assertEquals(List.of("No target in sight"), messages());
        // With no mob in sight the press is refused and no cooldown is started.
        assertEquals(0, data().getAbilityCooldown("shulker_bullet"));

        Zombie zombie = place(ZOMBIE, 0, 6);
        game.press("key.dranoto.ability_1");
        assertEquals(now() + 400, data().getAbilityCooldown("shulker_bullet"));
        assertEquals(1, inLevel(ShulkerBolt.class).size());
        game.tick(40);
        assertTrue(inLevel(ShulkerBolt.class).isEmpty());
        // The bolt is gone after 40 ticks, and the mob carries the effect the test checks.
        assertEquals(16, zombie.m_21223_(), 1e-4);
        assertTrue(zombie.m_21023_(MobEffects.f_19620_));
    }
}
