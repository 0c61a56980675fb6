/*
 * Checks the shulker race. Sneaking closes the shell: a player dimension goes from 1.8 to 0.9, the
 * player's own strikes fail, and incoming damage is cut while the first shell part wears. Chest
 * armour is refused. ShulkerShell's wear, reinforce, armour and repair arithmetic is also tested
 * directly without a player.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.ShulkerShell;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ShulkerPassivesTest extends GameTest {

    @Test
    void sneakingClosesTheShellWhichShrinksAndCannotStrike() {
        game.command("race set Dev SHULKER");
        assertEquals(10, player.m_21133_(Attributes.f_22284_));
        player.setShiftKeyDown(true);
        game.tick(1);
        assertEquals(0.9F, player.m_20206_());
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        // While the shell is closed, the player's strike returns false.
        assertFalse(z.m_6469_(player.m_269291_().m_269075_(player), 5));
        player.setShiftKeyDown(false);
        game.tick(1);
        assertEquals(1.8F, player.m_20206_());
    }

    @Test
    void aClosedShellLetsAFifthThroughWearsAndMendsWhileClosed() {
        IRaceData d = race(player, "SHULKER");
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        player.setShiftKeyDown(true);
        // With the shell closed, a 10-point hit lets only 2 through, and part 0 wears down to 84.
        player.m_6469_(mob(z), 10);
        assertEquals(18, player.m_21223_(), 1e-4);
        assertEquals(84, d.getCounter("shulker_durability_0"));
        player.setShiftKeyDown(false);
        // With the shell open, the full 10 lands, and part 0 still wears, down to 82.
        player.m_6469_(mob(z), 10);
        assertEquals(8, player.m_21223_(), 1e-4);
        assertEquals(82, d.getCounter("shulker_durability_0"));
        player.setShiftKeyDown(true);
        // Staying closed for 20 ticks mends part 0 by one point, to 83.
        game.tick(20);
        assertEquals(83, d.getCounter("shulker_durability_0"));
    }

    @Test
    void chestArmourGoesBackToTheInventory() {
        game.command("race set Dev SHULKER");
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42416_));
        game.tick(1);
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42416_));
    }

    @Test
    void shellPartsWearEvenlyKeepTheirMissingHealthWhenReinforcedAndArmourOnlyWhileWhole() {
        ShulkerShell s = new ShulkerShell();
        s.wear(3);
        assertEquals(84, s.remaining(0));
        // Reinforcing works once per part, so the second call returns false.
        assertTrue(s.reinforce(0));
        assertFalse(s.reinforce(0));
        // Reinforcing keeps the 3 points of wear, leaving 219 remaining.
        assertEquals(219, s.remaining(0));
        assertEquals(3 + 4 + 3 + 1, s.armor());
        assertEquals(3, s.toughness());
        // After this restore, armour falls from 11 to 8 and toughness from 3 to 0.
        s.restore(0, 0, true);
        assertEquals(8, s.armor());
        assertEquals(0, s.toughness());
        // A restored progress of 50 leaves one tick to go, so a single repairTick completes the
        // repair and part 0 goes from 0 to 1.
        s.restoreRepairProgress(50);
        assertEquals(ShulkerShell.REPAIR_TICKS - 1, s.repairTicks());
        assertTrue(s.repairTick(true));
        assertEquals(1, s.remaining(0));
    }
}
