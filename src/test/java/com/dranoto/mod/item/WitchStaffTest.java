/*
 * Drives the witch staff the way a player would. It posts client key-mapping events for clicks,
 * picks a wheel slot by clicking the middle of its ring, then checks the spell's effects in the
 * world. The tests cover the potion projectile, the hex channel with its seeded stun-or-backfire
 * roll, what breaks the channel, the healing circle, and refusals for a non-witch, a staff not in
 * hand and a locked spell. The chosen spell lives in the race data counter
 * WitchStaffHandler.SELECTED, which tests set through the wheel or write directly.
 */
package com.dranoto.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.gui.WitchStaffWheelScreen;
import com.dranoto.mod.entity.WitchPotionProjectile;
import com.dranoto.mod.event.CapabilityEventHandler;
import com.dranoto.mod.event.WitchStaffHandler;
import com.dranoto.mod.race.StaffWheelLayout;
import com.dranoto.mod.registry.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

class WitchStaffTest extends GameTest {
    /**
     * One shared MISC zombie type, 0.6 by 1.95, so every target is built the same way.
     */
    static final EntityType<Zombie> ZOMBIE =
            EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("zombie");

    /**
     * Spawns at 0, 0, z. In the circle test, z 2 counts as inside and z 6 as outside.
     */
    private Zombie zombieAhead(double z) {
        Zombie zombie = ZOMBIE.m_20615_(game.overworld());
        zombie.m_6034_(0, 0, z);
        game.overworld().m_7967_(zombie);
        return zombie;
    }

    /**
     * Sets BRUJO, unlocks each spell by command, and ticks once before returning, after which the
     * staff is in the main hand.
     */
    private IRaceData witch(String... spells) {
        game.command("/race set Dev BRUJO");
        for (String spell : spells) game.command("/race desbloquear Dev " + spell);
        game.tick(1);
        return CapabilityEventHandler.get(player);
    }

    /** A right click (use) or left click (attack) with the main hand, as the client's input posts it. */
    private void click(boolean attack) {
        // true sets the attack flag and false the use flag. One tick follows before any check.
        MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(attack, !attack, InteractionHand.MAIN_HAND));
        game.tick(1);
    }

    /** Clicks the middle of the wheel's ring at this slot. */
    private void choose(int slot, int count) {
        // Fails the test unless the open screen is the staff wheel.
        WitchStaffWheelScreen wheel = assertInstanceOf(WitchStaffWheelScreen.class, game.client.f_91080_);
        int outer = StaffWheelLayout.outer(wheel.f_96543_, wheel.f_96544_);
        // Aims at the midline of the ring: for example, outer 100 and inner 60 give a radius of
        // 80, taken at this slot's angle from the screen centre.
        double radius = (outer + StaffWheelLayout.inner(outer)) / 2.0, angle = StaffWheelLayout.angle(slot, count);
        wheel.m_6375_(wheel.f_96543_ / 2.0 + radius * Math.cos(angle), wheel.f_96544_ / 2.0 + radius * Math.sin(angle), 0);
        game.tick(1);
    }

    private List<String> messages() {
        return player.takeMessages().stream().map(Component::getString).toList();
    }

    @Test
    void aWitchGetsTheStaffChoosesThePotionOnTheWheelAndThrowsItAtAMob() {
        IRaceData data = witch("brujo_pocion", "brujo_circulo");
        assertTrue(player.m_21205_().m_150930_(ModItems.WITCH_STAFF.get()));
        assertTrue(messages().contains(Component.m_237115_("dranoto.staff.received").getString()));
        Zombie zombie = zombieAhead(4);

        // A left click opens the wheel. Picking slot 0 of 2 closes it and stores 0, the potion.
        click(false);
        choose(0, 2);
        assertNull(game.client.f_91080_);
        assertEquals(0, data.getCounter(WitchStaffHandler.SELECTED));
        click(true);
        // A right click throws the potion. The projectile is found among the world's entities, and
        // 5 ticks let it land.
        WitchPotionProjectile potion = (WitchPotionProjectile) game.overworld().entities().stream()
                .filter(WitchPotionProjectile.class::isInstance).findFirst().orElseThrow();
        game.tick(5);

        assertTrue(potion.m_213877_());
        // All three effects must be present, the zombie must be at 6 or less, and the cooldown
        // must end more than 390 ticks past the current game time.
        assertTrue(zombie.m_21023_(MobEffects.f_19614_) && zombie.m_21023_(MobEffects.f_19597_) && zombie.m_21023_(MobEffects.f_19613_));
        assertTrue(zombie.m_21223_() <= 6.0F);
        assertTrue(data.getAbilityCooldown("brujo_pocion") > game.overworld().m_46467_() + 390);
    }

    @Test
    void theHexHoldsItsTargetForTheChannelThenStunsOrBackfires() {
        IRaceData data = witch("brujo_embrujo");
        Zombie zombie = zombieAhead(5);
        click(false);
        // With only brujo_embrujo unlocked the wheel has one slot, yet picking it stores 2, so
        // SELECTED does not follow the wheel slot number.
        choose(0, 1);
        assertEquals(2, data.getCounter(WitchStaffHandler.SELECTED));
        click(true);
        assertTrue(WitchStaffHandler.channeling(player));
        // The stun starts as soon as the channel begins, and m_21525_ reads true with it.
        assertTrue(WitchStaffHandler.isStunned(zombie) && zombie.m_21525_());

        // The level random is reseeded between tick 58 and the tick that ends the channel, so the
        // roll's outcome is fixed.
        game.tick(58);
        game.overworld().f_46441_.setSeed(5000); // the roll is under one half: the hex holds
        game.tick(1);
        assertFalse(WitchStaffHandler.channeling(player));
        assertTrue(WitchStaffHandler.isStunned(zombie));
        // After 100 more ticks both the stun and m_21525_ have ended.
        game.tick(100);
        assertFalse(WitchStaffHandler.isStunned(zombie) || zombie.m_21525_());

        // Clearing the cooldown allows an immediate recast; SELECTED still holds 2.
        data.setAbilityCooldown("brujo_embrujo", 0);
        click(true);
        game.tick(58);
        game.overworld().f_46441_.setSeed(0); // the roll is over one half: the hex backfires
        game.tick(1);
        assertFalse(WitchStaffHandler.isStunned(zombie));
        assertTrue(player.m_21023_(MobEffects.f_19604_) && player.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void theChannelBreaksWhenTheWitchIsHurtOrLooksAway() {
        IRaceData data = witch("brujo_embrujo");
        data.setCounter(WitchStaffHandler.SELECTED, 2);
        Zombie zombie = zombieAhead(5);
        click(true);
        // A second zombie at z −2 calls m_7327_ on the player; that alone must end both the
        // channel and the stun.
        zombieAhead(-2).m_7327_(player);
        assertFalse(WitchStaffHandler.channeling(player) || WitchStaffHandler.isStunned(zombie));

        data.setAbilityCooldown("brujo_embrujo", 0);
        click(true);
        // Yaw 90 turns the player away from the target. The next tick ends the channel and sends
        // staff.interrupted.
        player.m_146922_(90);
        game.tick(1);
        assertFalse(WitchStaffHandler.channeling(player));
        assertTrue(messages().contains(Component.m_237115_("dranoto.staff.interrupted").getString()));
    }

    @Test
    void theCircleHealsItsCasterAndWeakensEnemiesInside() {
        IRaceData data = witch("brujo_circulo");
        // Index 1 is the circle. The caster gets f_19605_, the zombie at 2 gets f_19613_ and
        // f_19604_, and the one at 6 gets neither.
        data.setCounter(WitchStaffHandler.SELECTED, 1);
        Zombie inside = zombieAhead(2), outside = zombieAhead(6);
        click(true);
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        assertTrue(inside.m_21023_(MobEffects.f_19613_) && inside.m_21023_(MobEffects.f_19604_));
        assertFalse(outside.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void onlyAWitchHoldingTheStaffMayUseIt() {
        ItemStack staff = new ItemStack(ModItems.WITCH_STAFF.get());
        player.m_8061_(EquipmentSlot.MAINHAND, staff);
        // Without the race, use fails and exactly one message, staff.denied, is sent.
        assertEquals(InteractionResult.FAIL, staff.m_41720_().m_7203_(game.overworld(), player, InteractionHand.MAIN_HAND).m_19089_());
        assertEquals(List.of(Component.m_237115_("dranoto.staff.denied").getString()), messages());
        game.tick(1);
        // A non-witch's left click must not open the wheel.
        click(false);
        assertNull(game.client.f_91080_);
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);

        IRaceData data = witch("brujo_pocion");
        messages();
        // Selecting hotbar slot 1 moves the main hand off the staff, so cast refuses with
        // staff.required.
        player.m_150109_().selected = 1;
        WitchStaffHandler.cast(player, "brujo_pocion");
        assertEquals(List.of(Component.m_237115_("dranoto.staff.required").getString()), messages());
        player.m_150109_().selected = 0;
        // Back on the staff, action with index 1, a spell not unlocked, sends message.locked and
        // leaves SELECTED at −1.
        WitchStaffHandler.action(player, false, 1);
        assertEquals(List.of(Component.m_237115_("dranoto.message.locked").getString()), messages());
        assertEquals(-1, data.getCounter(WitchStaffHandler.SELECTED));
    }
}
