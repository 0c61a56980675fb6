/*
 * Tests DRAGON race behaviour through the static PassiveKit helpers, which take the player or
 * level explicitly. The tests cover flight mastery growth, the rewards for killing an EnderDragon,
 * dragon breath projectiles and clouds, the END_FANG weapon and the healing rules of
 * DRAGON_INFECTION. Results are read back as IRaceData counters, inventory counts and effect
 * amplifiers or durations.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.registry.ModEffects;
import com.dranoto.mod.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class DragonPassivesTest extends GameTest {

    @Test
    void flyingGrowsFlightMastery() {
        IRaceData d = race(player, "DRAGON");
        // f_35935_ is set and the dragon_flight timer is given a value, and then five ticks add
        // exactly 5 to the flight counter, one per tick.
        player.m_150110_().f_35935_ = true;
        d.setTimer("dragon_flight", 1000);
        game.tick(5);
        assertEquals(5, d.getCounter(MasteryProgress.DRAGON_FLIGHT));
    }

    @Test
    void slayingTheEnderDragonMakesTheHeirWithTwoBonesOnce() {
        IRaceData d = race(player, "DRAGON");
        // A hit of 1000 from the player's m_269075_ source on an EnderDragon sets the heir counter
        // to 1 at once.
        spawn(game.overworld(), EnderDragon::new, 5, 0, 0).m_6469_(player.m_269291_().m_269075_(player), 1000);
        assertEquals(1, d.getCounter(MasteryProgress.DRAGON_HEIR));
        // The two DRAGON_BONE items appear in the inventory only after a tick.
        game.tick(1);
        assertEquals(2, player.m_150109_().m_18947_(ModItems.DRAGON_BONE.get()));
    }

    @Test
    void dragonBreathSlowsWhatItHitsAndItsCloudGrows() {
        race(player, "DRAGON");
        ServerLevel level = game.overworld();
        Zombie z = spawn(level, Zombie::new, 3, 0, 0);
        DragonFireball ball = new DragonFireball(level, player, 1, 0, 0);
        // The fireball starts at x 1.5 with x velocity 2, so one tick carries it to the zombie at
        // x 3.
        ball.m_6034_(1.5, 0.5, 0);
        ball.m_20334_(2, 0, 0);
        level.m_7967_(ball);
        game.tick(1);
        assertEquals(9, z.m_21124_(MobEffects.f_19597_).m_19564_());
        // The cloud is owned by the player; after 150 ticks its radius is 4 and its first effect
        // has amplifier 9.
        AreaEffectCloud cloud = new AreaEffectCloud(level, 3, 0, 0, ParticleTypes.f_123799_, player);
        level.m_7967_(cloud);
        game.tick(150);
        assertEquals(4, cloud.radius(), 1e-3);
        assertEquals(9, cloud.effects().get(0).m_19564_());
    }

    @Test
    void theEndFangInfectsEveryFifthHitAndOnlyDragonsMayWieldIt() {
        race(player, "DRAGON");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.END_FANG.get()));
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        // Four hits with END_FANG leave no infection; the fifth applies DRAGON_INFECTION for 1200
        // ticks.
        for (int i = 0; i < 4; i++) z.m_6469_(player.m_269291_().m_269075_(player), 1);
        assertFalse(z.m_21023_(ModEffects.DRAGON_INFECTION.get()));
        z.m_6469_(player.m_269291_().m_269075_(player), 1);
        assertEquals(1200, z.m_21124_(ModEffects.DRAGON_INFECTION.get()).m_19557_());
        // After switching to HUMANO, the same attack with END_FANG is refused, so m_6469_ returns
        // false.
        race(player, "HUMANO");
        assertFalse(z.m_6469_(player.m_269291_().m_269075_(player), 1));
    }

    @Test
    void theInfectedHealOnlyUnderRegenerationAndNeverFromFood() {
        player.m_7292_(new MobEffectInstance(ModEffects.DRAGON_INFECTION.get(), 1200));
        player.m_21153_(10);
        // While infected at 10 health, m_5634_(2) heals nothing.
        player.m_5634_(2);
        assertEquals(10, player.m_21223_(), 1e-4);
        // With f_19605_ added, the same call plus 80 ticks ends at exactly 12 and the infection is
        // still present.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200));
        player.m_5634_(2);
        game.tick(80);
        assertEquals(12, player.m_21223_(), 1e-4);
        assertTrue(player.m_21023_(ModEffects.DRAGON_INFECTION.get()));
    }
}
