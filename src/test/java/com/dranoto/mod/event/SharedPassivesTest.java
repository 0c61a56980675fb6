/*
 * Checks passives shared across races: damage cuts for dragons and withers, boss drops that turn
 * into spins, the owner's remembered combat target, and how ally zombies pick targets. Hits go
 * through the damage method with sources built by PassiveKit. Timing is driven by game ticks.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.entity.AllyZombie;
import com.dranoto.mod.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

import org.junit.jupiter.api.Test;

class SharedPassivesTest extends GameTest {

    @Test
    void dragonsAndWithersShrugOffATenthOfPhysicalHitsAndDashingWithersMore() {
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        race(player, "DRAGON");
        // A 10-point mob hit takes 20 health down to 11, so 9 land and one tenth is cut.
        player.m_6469_(mob(z), 10);
        assertEquals(11, player.m_21223_(), 1e-4);
        // This other source is not cut: all 10 points land, taking 11 down to 1.
        player.m_6469_(player.m_269291_().m_269425_(), 10);
        assertEquals(1, player.m_21223_(), 1e-4);
        race(player, "WITHER").unlockAbility(GuardianDashHandler.DASH);
        player.m_21153_(20);
        // Health is reset to 20 and the dash is started before the hit. The same 10 then takes
        // only 6, a 40% cut.
        GuardianDashHandler.startDash(player);
        player.m_6469_(mob(z), 10);
        assertEquals(14, player.m_21223_(), 1e-4);
    }

    @Test
    void bossesDropTokensThatBecomeSpinsWhenPickedUp() {
        ServerLevel level = game.overworld();
        IRaceData d = CapabilityEventHandler.get(player);
        int spins = d.getSpins(), epic = d.getEpicSpins(), legendary = d.getLegendarySpins();
        // A 1000-point hit kills the boss outright, which drops the token items gathered below.
        spawn(level, WitherBoss::new, 0, 0, 5).m_6469_(player.m_269291_().m_269425_(), 1000);
        for (Object item : level.entities().stream().filter(e -> e instanceof ItemEntity).toList()) {
            // Each token's pickup event must come back cancelled, so the tokens become spins
            // instead of inventory items.
            assertTrue(MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, (ItemEntity) item)));
            assertTrue(((ItemEntity) item).m_213877_());
        }
        // All tokens together add 5 normal spins, 2 epic spins and 1 legendary spin.
        assertEquals(spins + 5, d.getSpins());
        assertEquals(epic + 2, d.getEpicSpins());
        assertEquals(legendary + 1, d.getLegendarySpins());
        // These are the roll thresholds. A roll of 0 is a normal drop and 0.049 is an epic one.
        // 0.05 is no longer epic, and neither 0.07 nor a negative roll is a normal drop.
        assertTrue(LootEventHandler.normalDrop(0) && LootEventHandler.epicDrop(0.049));
        assertFalse(LootEventHandler.normalDrop(0.07) || LootEventHandler.epicDrop(0.05) || LootEventHandler.normalDrop(-0.01));
    }

    @Test
    void aHitMarksTheOwnersTargetForTwoHundredTicks() {
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        // A single hit by the player makes the mob both remembered and the commanded target.
        z.m_6469_(player.m_269291_().m_269075_(player), 1);
        assertTrue(OwnerCombatTargets.remembered(player, z));
        assertSame(z, OwnerCombatTargets.commanded(player));
        // 201 ticks is past the 200-tick window, so the commanded target has expired.
        game.tick(201);
        assertNull(OwnerCombatTargets.commanded(player));
    }

    @Test
    void allyZombiesHuntTheNearestEnemyNearTheirOwnerButNeverItsAllies() {
        ServerLevel level = game.overworld();
        AllyZombie ally = ModEntities.ALLY_ZOMBIE.get().m_20615_(level);
        ally.setOwnerId(player.m_20148_());
        ally.m_6034_(2, 0, 0);
        level.m_7967_(ally);
        AllyZombie friend = ModEntities.ALLY_ZOMBIE.get().m_20615_(level);
        friend.setOwnerId(player.m_20148_());
        friend.m_6034_(3, 0, 0);
        level.m_7967_(friend);
        // From the ally at x=2, this mob is 3 away and the next one is 7 away, so the nearer one
        // must be chosen.
        Zombie near = spawn(level, Zombie::new, 5, 0, 0);
        spawn(level, Zombie::new, 9, 0, 0);
        game.tick(20);
        assertSame(near, ally.m_5448_());
        assertFalse(OwnerCombatTargets.safe(player, friend));
        // Moving the owner 40 blocks away leaves the ally with no target after 20 ticks.
        player.m_6034_(40, 0, 0);
        game.tick(20);
        assertNull(ally.m_5448_());
    }
}
