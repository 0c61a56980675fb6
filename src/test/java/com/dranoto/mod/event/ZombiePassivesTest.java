/*
 * Checks the Zombie race passives through the PassiveGameTest helpers. It covers sunlight on a
 * bare head versus a helmet, the shovel's strength effect, and the race's armor value. Villagers
 * killed by a zombie must rise as zombie villagers tagged with their converter, with a chance to
 * ally once 25 conversions are done, while other races leave no zombie villager. The berserker
 * counters for zombie kills and shovel kills are checked too. Conversion progress is read from
 * ZombieMasteryEventHandler.PROGRESS and the berserker counts from BerserkerHandler.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;

import org.junit.jupiter.api.Test;

class ZombiePassivesTest extends PassiveGameTest {

    @Test
    void sunBurnsABareHeadAndWearsAHelmetWhileAShovelGivesStrength() {
        race("ZOMBIE");
        // With a shovel in the main hand, 20 ticks must leave m_20094_ above 0 and f_19600_ with
        // m_19564_ 1.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(new ShovelItem(new Item.Properties())));
        game.tick(20);
        assertTrue(player.m_20094_() > 0);
        assertEquals(1, player.m_21124_(MobEffects.f_19600_).m_19564_());

        // Clears the earlier reading so the helmet checks below see only what happens while it is
        // worn.
        player.m_7311_(0);
        // A plain item built with m_41503_(50) serves as the helmet. After 100 ticks, m_20094_
        // must be 0 and the helmet's m_41773_ must be 1.
        ItemStack helmet = new ItemStack(new Item(new Item.Properties().m_41503_(50)));
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        game.tick(100);
        assertEquals(0, player.m_20094_());
        assertEquals(1, helmet.m_41773_());

        // At game time 13000 another 100 ticks leave the helmet at 1, so it wears only at the
        // earlier time of day.
        game.overworld().setGameTime(13000);
        game.tick(100);
        assertEquals(1, helmet.m_41773_());
    }

    @Test
    void theRaceGivesTwoPointsOfArmor() {
        game.command("/race set Dev ZOMBIE");
        assertEquals(2.0, player.m_21133_(Attributes.f_22284_), 1e-9);
    }

    @Test
    void aVillagerKilledByAZombieRisesAsItsZombieVillager() {
        IRaceData data = race("ZOMBIE");
        // Starting at 24 makes this kill the 25th conversion. It must complete the mastery and
        // send dranoto.mastery.complete.
        data.setCounter(ZombieMasteryEventHandler.PROGRESS, 24);
        Villager villager = spawn(Villager::new, 2, 0);
        villager.m_6469_(player.m_269291_().m_269075_(player), 100);

        assertTrue(villager.m_213877_());
        ZombieVillager zombie = game.overworld().m_6443_(ZombieVillager.class, villager.m_20191_(), z -> true).get(0);
        assertTrue(ZombieMasteryEventHandler.isConverted(zombie));
        // The zombie villager stores the killer's UUID under DranoToConverter, and is not an ally
        // on the conversion that completes the mastery.
        assertEquals(player.m_20148_(), zombie.getPersistentData().m_128342_("DranoToConverter"));
        assertFalse(zombie.getPersistentData().m_128471_("DranoToConversionAlly"));
        assertEquals(25, data.getCounter(ZombieMasteryEventHandler.PROGRESS));
        assertTrue(told(Component.m_237115_("dranoto.mastery.complete")));

        // Past 25 conversions each new zombie villager may join the converter (a coin flip).
        boolean ally = false;
        // Forty tries give the coin flip room to land; if it is fair, the chance of forty misses
        // is 2^-40.
        for (int i = 0; i < 40 && !ally; i++) {
            spawn(Villager::new, 2, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
            // Searches the first villager's box, since every new villager spawns at the same 2, 0
            // spot.
            ally = game.overworld().m_6443_(ZombieVillager.class, villager.m_20191_(), z -> z.getPersistentData().m_128471_("DranoToConversionAlly")).size() > 0;
        }
        assertTrue(ally);
        // The extra conversions leave progress at 25, so it does not count past it.
        assertEquals(25, data.getCounter(ZombieMasteryEventHandler.PROGRESS));
    }

    @Test
    void otherRacesKillVillagersOutright() {
        race("BLAZE");
        Villager villager = spawn(Villager::new, 2, 0);
        villager.m_6469_(player.m_269291_().m_269075_(player), 100);
        // With BLAZE the same kill leaves no zombie villager in the box.
        assertTrue(game.overworld().m_6443_(ZombieVillager.class, villager.m_20191_(), z -> true).isEmpty());
    }

    @Test
    void berserkerMasteryCountsZombieKillsAndShovelKills() {
        IRaceData data = race("ZOMBIE");
        // Set one step short: conversions complete at 25, 99 shovel kills, 48 species kills. A
        // bare-hand zombie kill moves only SPECIES, to 49.
        data.setCounter(ZombieMasteryEventHandler.PROGRESS, 25);
        data.setCounter(BerserkerHandler.SHOVEL, 99);
        data.setCounter(BerserkerHandler.SPECIES, 48);
        spawn(Zombie::new, 1, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(49, data.getCounter(BerserkerHandler.SPECIES));
        assertEquals(99, data.getCounter(BerserkerHandler.SHOVEL));
        assertFalse(BerserkerHandler.mastered(data));

        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(new ShovelItem(new Item.Properties())));
        // Holding a shovel, one kill moves both counters, to 50 and 100. Together they must unlock
        // berserker and send dranoto.berserker.unlocked.
        spawn(Zombie::new, 1, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(50, data.getCounter(BerserkerHandler.SPECIES));
        assertEquals(100, data.getCounter(BerserkerHandler.SHOVEL));
        assertTrue(told(Component.m_237115_("dranoto.berserker.unlocked")));
    }
}
