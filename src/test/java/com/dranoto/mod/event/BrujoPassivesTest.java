/*
 * Tests the BRUJO race's behaviour through the shared PassiveGameTest fixture. Each test assigns
 * the race, acts through direct calls, posted Forge events or game ticks, and then checks effects,
 * health and WitchStaffHandler state. Three behaviours are covered: an effect granted in response
 * to another effect, splash potion impacts handled on the event bus, and a channelled staff
 * ability that depends on the caster staying put.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

import org.junit.jupiter.api.Test;

class BrujoPassivesTest extends PassiveGameTest {

    @Test
    void onlyANewBeneficialEffectBringsAbsorption() {
        race("BRUJO");
        // Adding f_19597_ must not grant f_19617_; only the f_19596_ added next does.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0));
        assertNull(player.m_21124_(MobEffects.f_19617_));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0));
        MobEffectInstance absorption = player.m_21124_(MobEffects.f_19617_);
        // Amplifier and duration come from the handler's constants, not from the triggering
        // effect's 100 ticks.
        assertEquals(WitchAbsorptionHandler.AMPLIFIER, absorption.m_19564_());
        assertEquals(WitchAbsorptionHandler.DURATION_TICKS, absorption.m_19557_());

        // With f_19617_ removed, f_19596_ is added again while still active, only with a longer
        // duration. It must not grant f_19617_ again, so only an effect the player lacked counts.
        player.m_21195_(MobEffects.f_19617_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 0));
        assertNull(player.m_21124_(MobEffects.f_19617_));
    }

    @Test
    void splashPotionsReachFartherAndLastLonger() {
        race("BRUJO");
        // Zombies sit at growing offsets from the impact point at z 20. The nearest two fall
        // inside the splash reach and the farthest falls outside it.
        Zombie near = spawn(Zombie::new, 3, 20), edge = spawn(Zombie::new, 4.5, 20), far = spawn(Zombie::new, 6, 20);
        ThrownPotion potion = make(ThrownPotion::new);
        potion.m_5602_(player);
        // The 100-tick f_19597_ is the duration under test. The one-tick f_19602_ is checked only
        // through each zombie's health.
        potion.m_37446_(PotionUtils.m_43552_(new ItemStack(Items.f_42736_),
                List.of(new MobEffectInstance(MobEffects.f_19597_, 100, 0), new MobEffectInstance(MobEffects.f_19602_, 1, 0))));
        Vec3 hit = new Vec3(0, 0, 20);
        // The impact event is posted directly instead of flying the potion, so the potion's
        // landing point is exactly the hit vector.
        MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(potion, new BlockHitResult(hit, Direction.UP, BlockPos.m_274446_(hit), false)));

        // 150 is 100 × 1.5, and the edge zombie gets the same 150, so distance does not shorten
        // the longer duration.
        assertEquals(150, near.m_21124_(MobEffects.f_19597_).m_19557_());
        assertEquals(20, near.m_21223_());
        assertEquals(150, edge.m_21124_(MobEffects.f_19597_).m_19557_());
        // Only the zombie at 4.5 loses health, 6 of its 20.
        assertEquals(14, edge.m_21223_(), 1e-4);
        assertNull(far.m_21124_(MobEffects.f_19597_));
    }

    @Test
    void theHexChannelHoldsWhileTheWitchStandsStillAndBreaksWhenSheMoves() {
        IRaceData data = race("BRUJO");
        data.unlockAbility("brujo_embrujo");
        // The ability is unlocked and the staff is in the main hand before the cast.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WITCH_STAFF.get()));
        Zombie target = spawn(Zombie::new, 0, 3);
        WitchStaffHandler.cast(player, "brujo_embrujo");
        game.tick(5);
        assertTrue(WitchStaffHandler.channeling(player));
        assertTrue(target.m_21525_());

        // Moving half a block breaks the channel within one tick, clears the target's m_21525_
        // state and sends the interrupted message.
        player.m_6034_(0, 0, -0.5);
        game.tick(1);
        assertFalse(WitchStaffHandler.channeling(player));
        assertFalse(target.m_21525_());
        assertTrue(told(Component.m_237115_("dranoto.staff.interrupted")));

        player.m_6034_(0, 0, 0);
        // Clearing the cooldown set by the first cast lets the second cast go through.
        data.setAbilityCooldown("brujo_embrujo", 0);
        WitchStaffHandler.cast(player, "brujo_embrujo");
        game.tick(60);
        assertFalse(WitchStaffHandler.channeling(player));
        // After 60 ticks the channel has ended with one of two outcomes. Either the target is
        // stunned and the success message was sent, or the caster has f_19604_, so the assertion
        // accepts whichever branch ran.
        assertTrue(WitchStaffHandler.isStunned(target)
                ? told(Component.m_237115_("dranoto.staff.hex_success"))
                : player.m_21023_(MobEffects.f_19604_));
    }
}
