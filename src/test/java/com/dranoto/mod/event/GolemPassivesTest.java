/*
 * Tests GOLEM race behaviour through PassiveKit: reduced physical damage, a crouching landing
 * slam, weaker sprint jumps, damage sharing with a guarded villager and a villager gift. Each test
 * either posts Forge events or applies damage directly, then checks health, velocity or effects.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class GolemPassivesTest extends GameTest {

    @Test
    void physicalHitsLoseAQuarterOtherDamageDoesNot() {
        race(player, "GOLEM");
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        // 8 mob damage loses a quarter, leaving 6 taken and 14 health.
        player.m_6469_(mob(z), 8);
        assertEquals(14, player.m_21223_(), 1e-4);
        // 8 from m_269425_ is taken in full, 14 → 6.
        player.m_6469_(player.m_269291_().m_269425_(), 8);
        assertEquals(6, player.m_21223_(), 1e-4);
    }

    @Test
    void aCrouchingLandingSlamsMobsAroundOnceButSparesVillagers() {
        race(player, "GOLEM");
        ServerLevel level = game.overworld();
        Zombie z = spawn(level, Zombie::new, 2, 0, 0);
        Villager v = spawn(level, Villager::new, -2, 0, 0);
        // A landing without crouching does nothing to the zombie.
        MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player, 7));
        assertEquals(20, z.m_21223_());
        player.setShiftKeyDown(true);
        // Two crouching landings of 7 leave the zombie at 11, so it took 9 once and the second
        // landing did not slam again.
        MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player, 7));
        MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player, 7));
        assertEquals(11, z.m_21223_(), 1e-4);
        // The zombie at +x is pushed further along +x, while the villager at −x takes no damage.
        assertTrue(z.m_20184_().f_82479_ > 0);
        assertEquals(20, v.m_21223_());
    }

    @Test
    void sprintJumpsLoseTheBoostAGolemCannotCarry() {
        game.command("race set Dev GOLEM");
        player.m_6858_(true);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        // With m_6858_(true) the jump leaves z velocity at −0.2 × 0.7 = −0.14.
        assertEquals(-0.2 * 0.7, player.m_20184_().f_82481_, 1e-6);
    }

    @Test
    void aGuardedVillagerPassesThirtyPercentOfItsDamageToTheGolem() {
        race(player, "GOLEM").unlockAbility(GuardianDashHandler.GUARD);
        Villager v = spawn(game.overworld(), Villager::new, 3, 0, 0);
        // After bind, 10 mob damage to the villager is split: it takes 7 (20 → 13) and the golem
        // takes 3 (20 → 17).
        GuardianDashHandler.bind(player, v);
        Zombie z = spawn(game.overworld(), Zombie::new, 4, 0, 0);
        v.m_6469_(mob(z), 10);
        assertEquals(13, v.m_21223_(), 1e-4);
        assertEquals(17, player.m_21223_(), 1e-4);
    }

    @Test
    void aPoppyGivenToAVillagerWinsHeroOfTheVillage() {
        race(player, "GOLEM");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_41940_, 2));
        Villager v = spawn(game.overworld(), Villager::new, 1, 0, 0);
        // Right-clicking the villager with two f_41940_ is cancelled, uses one and gives f_19595_
        // at amplifier 1 for 6000 ticks.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, v)));
        assertEquals(1, player.m_21205_().m_41613_());
        MobEffectInstance hero = player.m_21124_(MobEffects.f_19595_);
        assertEquals(1, hero.m_19564_());
        assertEquals(6000, hero.m_19557_());
    }
}
