/*
 * Plays the WITHER race's abilities through key presses, ticks and commands on the
 * AbilitiesTwoGame harness, then checks the race data's cooldowns, timers and counters, the
 * player's effects, the level's entities and chat. Cooldowns and timers are absolute ticks
 * compared against now(), and a bare messages() call clears earlier chat before the step under
 * test.
 */
package com.dranoto.mod.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.client.ClientRaceCache;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.WitherSkull;

import org.junit.jupiter.api.Test;

class AbilitiesTwoWitherTest extends AbilitiesTwoGame {

    @Test
    void calaveraFiresThreeSkullsSixTicksApartThenReloadsForTenSeconds() {
        become("WITHER", "wither_calavera");
        game.press("key.dranoto.ability_1");
        // Before the third skull only a six-tick gap is set, not the reload.
        assertEquals(now() + 6, data().getAbilityCooldown("wither_calavera"));
        game.tick(5);
        game.press("key.dranoto.ability_1");
        game.tick(5);
        game.press("key.dranoto.ability_1");
        // The third shot starts the 200-tick reload and resets the shot counter for the next
        // volley.
        assertEquals(now() + 200, data().getAbilityCooldown("wither_calavera"));
        assertEquals(0, data().getCounter("wither_skull_shots"));
        List<WitherSkull> skulls = inLevel(WitherSkull.class);
        assertEquals(3, skulls.size());
        assertTrue(skulls.stream().allMatch(s -> s.m_19749_() == player && s.getPersistentData().m_128471_("DranoToPlayerSkull")));
        assertEquals(now() + 100, data().getTimer("wither_skull_until"));
    }

    @Test
    void absorcionNeedsThirteenSoulsAndSpendsThemAll() {
        become("WITHER", "wither_absorcion");
        data().setCounter("wither_souls", 12);
        game.press("key.dranoto.ability_2");
        assertEquals(List.of("Absorción Wither needs 13 souls (you have 12)"), messages());
        assertFalse(player.m_21023_(MobEffects.f_19617_));

        data().setCounter("wither_souls", 25);
        game.press("key.dranoto.ability_2");
        // With 25 souls, 12 above the cost, the counter still ends at zero, so every soul held is
        // spent, not just 13.
        assertEquals(4, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(1, player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(0, data().getCounter("wither_souls"));
        assertEquals(now() + 280, data().getTimer("wither_absorption_explode"));
        // The cooldown counts from the end of the 280-tick explosion timer, giving now + 280 +
        // 1000.
        assertEquals(now() + 280 + 1000, data().getAbilityCooldown("wither_absorcion"));
    }

    @Test
    void holdingVDashesFiveBlocksAndStrikesTheMobOnTheWay() {
        become("WITHER", "wither_dash");
        Zombie zombie = place(ZOMBIE, 0, 3);
        game.hold("key.dranoto.capture", true);
        game.tick(1);
        // The cooldown covers the 8-tick dash plus 400. After the 8 ticks below, now has moved on
        // by 8, so the same tick then reads now + 400.
        assertEquals(now() + 8 + 400, data().getAbilityCooldown("wither_dash"));
        game.tick(8);
        assertEquals(5, player.m_20189_(), 1e-9);
        assertEquals(5, zombie.m_21223_(), 1e-4);
        assertEquals(now() + 400, data().getAbilityCooldown("wither_dash"));
        // A zero timer shows the dash has ended.
        assertEquals(0, data().getTimer("wither_dash_until"));
    }

    @Test
    void switchingHeadsSelectsAbaddonWhoseBloodAttackStartsTheSharedCooldown() {
        become("WITHER", "wither_absorcion");
        game.command("race maestrias completar Dev WITHER");
        messages();
        game.press("key.dranoto.ability_3");
        assertEquals(List.of("Head: Abaddon"), messages());
        assertEquals(1, ClientRaceCache.get().getCounter(WitherHeads.SELECTED));

        game.press("key.dranoto.ability_2");
        assertEquals(now() + 200, data().getTimer("wither_sanguinario_until"));
        // The shared head cooldown likewise starts only after the 200-tick effect ends.
        assertEquals(now() + 200 + 1800, data().getAbilityCooldown(WitherHeads.SHARED));
        assertEquals(2, data().getCounter(WitherHeads.USED));
    }

    @Test
    void theOtherHeadWithinTheWindowCombinesOnlyWithTwentyFiveSouls() {
        become("WITHER", "wither_absorcion");
        game.command("race maestrias completar Dev WITHER");
        messages();
        game.press("key.dranoto.ability_2");
        assertEquals(7, player.m_21124_(MobEffects.f_19617_).m_19564_());
        game.press("key.dranoto.ability_3");
        messages();
        game.press("key.dranoto.ability_2");
        // Right after one head fires, the other head is refused unless the combo's souls are
        // there.
        assertEquals(List.of("Wait 24 s"), messages());
        assertEquals(0, data().getTimer("wither_sanguinario_until"));

        data().setCounter("wither_souls", 25);
        game.press("key.dranoto.ability_2");
        assertEquals(List.of("Combo! Both heads unleashed"), messages());
        // The combo spends 12 of the 25 souls. USED reads 3 once both heads have fired, against 2
        // for Abaddon alone.
        assertEquals(13, data().getCounter("wither_souls"));
        assertEquals(3, data().getCounter(WitherHeads.USED));
        assertEquals(now() + 200, data().getTimer("wither_sanguinario_until"));
    }
}
