/*
 * Covers the Dragon's four abilities with the AbilitiesTwoGame helpers. Each test unlocks one
 * ability, triggers it by key or by V, and checks the flight flag, timers, cooldowns, the fireball
 * owner, what happens to nearby mobs, and the wingbeat pulse on the client.
 */
package com.dranoto.mod.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.client.ClientDragonWingbeat;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.DragonFireball;

import org.junit.jupiter.api.Test;

class AbilitiesTwoDragonTest extends AbilitiesTwoGame {

    @Test
    void vueloLetsTheDragonFlyForTenSeconds() {
        become("DRAGON", "dragon_vuelo");
        game.press("key.dranoto.ability_1");
        assertTrue(player.m_150110_().f_35936_);
        assertEquals(now() + 200, data().getTimer("dragon_flight"));
        // The cooldown of 800 starts where the 200-tick flight ends, so it reads now() + 1000.
        assertEquals(now() + 200 + 800, data().getAbilityCooldown("dragon_vuelo"));
        game.tick(200);
        // After the 200 ticks, flight is turned off and its timer cleared.
        assertFalse(player.m_150110_().f_35936_);
        assertEquals(0, data().getTimer("dragon_flight"));
    }

    @Test
    void alientoNeedsTheThreeMasteriesThenBreathesAFireball() {
        become("DRAGON", "dragon_aliento");
        game.press("key.dranoto.ability_2");
        // Unlocking is not enough; without the masteries the press is refused with no fireball
        // spawned.
        assertEquals(List.of("Requires the three Dragon masteries"), messages());
        assertTrue(inLevel(DragonFireball.class).isEmpty());

        game.command("race maestrias completar Dev DRAGON");
        // Drains the output of the mastery command so it does not mix with later messages.
        messages();
        game.press("key.dranoto.ability_2");
        List<DragonFireball> breath = inLevel(DragonFireball.class);
        assertEquals(1, breath.size());
        assertEquals(player, breath.get(0).m_19749_());
        assertEquals(now() + 1500, data().getAbilityCooldown("dragon_aliento"));
    }

    @Test
    void cristalRegeneratesForTenSecondsThenDrainsTwentyTwoHealth() {
        become("DRAGON", "dragon_cristal");
        player.m_21153_(40);
        game.press("key.dranoto.ability_3");
        assertEquals(4, player.m_21124_(MobEffects.f_19605_).m_19564_());
        // As with flight, the 800-tick cooldown starts after the 200-tick effect.
        assertEquals(now() + 200 + 800, data().getAbilityCooldown("dragon_cristal"));
        game.tick(200);
        // Set to 40 before casting, the value is 18 after 200 ticks, since 40 - 22 = 18, and the
        // drain timer has been cleared.
        assertEquals(18, player.m_21223_(), 1e-4);
        assertEquals(0, data().getTimer("dragon_regen_drain"));
    }

    @Test
    void aleteoOnVStrikesAndPushesTheMobInTheConeAndBeatsOnTheClient() {
        become("DRAGON", "dragon_aleteo");
        // One zombie three blocks ahead on +Z, one four blocks to the side on +X, to check that
        // only the forward cone is hit.
        Zombie ahead = place(ZOMBIE, 0, 3), aside = place(ZOMBIE, 4, 0);
        game.press("key.dranoto.capture");
        assertEquals(14, ahead.m_21223_(), 1e-4);
        assertTrue(ahead.m_20184_().f_82481_ > 0);
        assertEquals(20, aside.m_21223_(), 1e-4);
        assertTrue(ClientDragonWingbeat.pulse(player.m_20148_(), 0.5F) > 0);
        assertEquals(now() + 500, data().getAbilityCooldown("dragon_aleteo"));
    }
}
