/*
 * Checks the human race's mastery passives by driving them the way the game does. Each test sets
 * the race straight in the capability data, then posts Forge events, runs level ticks or applies
 * hits. It then reads back either a mastery counter or the value a listener changed in the event.
 * The last test calls the pure formulas in HumanMasteryRules directly, and the expected event
 * results elsewhere in the file match those formulas, so a change to a formula shows up in both
 * places.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.source;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.HumanMasteryRules;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

import org.junit.jupiter.api.Test;

class HumanPassivesTest extends GameTest {

    @Test
    void learningComesFromLevelsThenAddsAFifthToXpCarryingTheRest() {
        IRaceData d = race(player, "HUMANO");
        // The LEARNING counter is taken from this player field once the level ticks, and after 20
        // ticks it reads exactly the 30 set here.
        player.f_36078_ = 30;
        game.tick(20);
        assertEquals(30, d.getCounter(HumanMasteryRules.LEARNING));
        // With learning trained, each gain gets a fifth added and the fraction is carried. 10
        // becomes 12. 3 stays 3 with 0.6 held back. 2 then becomes 3, because 0.4 plus the held
        // 0.6 makes one whole point. The three calls share that carried remainder, so their order
        // matters.
        assertEquals(12, xp(10));
        assertEquals(3, xp(3));
        assertEquals(3, xp(2));
    }

    /**
     * Posts the change on the Forge bus and returns the amount as left by every listener, which is
     * how the test sees the bonus.
     */
    private int xp(int amount) {
        PlayerXpEvent.XpChange e = new PlayerXpEvent.XpChange(player, amount);
        MinecraftForge.EVENT_BUS.post(e);
        return e.getAmount();
    }

    @Test
    void damageTakenTrainsAdaptationWhichThenCutsDamage() {
        IRaceData d = race(player, "HUMANO");
        // A 4-point hit from this source must add 400 to ADAPTATION, so the counter grows by 100
        // per point taken.
        player.m_6469_(player.m_269291_().m_269425_(), 4);
        assertEquals(400, d.getCounter(HumanMasteryRules.ADAPTATION));
        d.setCounter(HumanMasteryRules.ADAPTATION, 100_000);
        player.m_6469_(player.m_269291_().m_269425_(), 4);
        // With ADAPTATION raised far above the first hit's count, the same 4 points no longer land
        // in full. Starting from 20 health with a full first hit, 12.2 means the second hit took
        // 3.8.
        assertEquals(12.2, player.m_21223_(), 1e-4);
    }

    @Test
    void newEnchantmentsAtTheAnvilAndCatchesCount() {
        IRaceData d = race(player, "HUMANO");
        ItemStack plain = new ItemStack(Items.f_42383_), enchanted = new ItemStack(Items.f_42383_);
        enchanted.m_41663_(Enchantments.f_44977_, 1);
        // Only an anvil result that gains an enchantment counts. The unchanged copy adds nothing
        // and the enchanted result adds one.
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, plain, plain.m_41777_()));
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, plain, enchanted));
        assertEquals(1, d.getCounter(HumanMasteryRules.ENCHANTING));
        // A catch with no items is not counted. Only the catch holding a stack raises FISHING to
        // 1.
        MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(player, List.of()));
        MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(player, List.of(new ItemStack(Items.f_42383_))));
        assertEquals(1, d.getCounter(HumanMasteryRules.FISHING));
    }

    @Test
    void enchantingMasteryAddsATenthOfSharpnessAndOfThorns() {
        // ENCHANTING is set to 20, the same value that masteryFormulas feeds to protectionRatio.
        race(player, "HUMANO").setCounter(HumanMasteryRules.ENCHANTING, 20);
        ItemStack sword = new ItemStack(Items.f_42383_);
        sword.m_41663_(Enchantments.f_44977_, 3);
        player.m_8061_(EquipmentSlot.MAINHAND, sword);
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        z.m_6469_(player.m_269291_().m_269075_(player), 5);
        // The mob starts at 20, so 14.8 means the 5-point attack by the holder of the level-3
        // enchanted item landed as 5.2, a 0.2 bonus.
        assertEquals(14.8, z.m_21223_(), 1e-4);
        z.m_6469_(source(game.overworld(), "thorns", player, player), 5);
        // A 5-point hit of the thorns type lands as 5.5, taking 14.8 down to 9.3, which is a 0.5
        // bonus on top.
        assertEquals(9.3, z.m_21223_(), 1e-4);
    }

    @Test
    void enchantingMasterySpeedsUpOnlyAFastEfficiencyTool() {
        race(player, "HUMANO").setCounter(HumanMasteryRules.ENCHANTING, 20);
        // This tool reports speed 4 for every block state, so its break speed does not depend on
        // the block used below.
        ItemStack pickaxe = new ItemStack(new Item(new Item.Properties()) {
            @Override public float m_8102_(ItemStack stack, BlockState state) { return 4.0F; }
        });
        pickaxe.m_41663_(Enchantments.f_44984_, 2);
        player.m_8061_(EquipmentSlot.MAINHAND, pickaxe);
        PlayerEvent.BreakSpeed fast = new PlayerEvent.BreakSpeed(player, Blocks.f_152500_.m_49966_(), 9.0F);
        MinecraftForge.EVENT_BUS.post(fast);
        // With the level-2 enchantment on a speed-4 tool, the posted 9.0 rises to 9.5, which is
        // the 9.5/9 multiplier checked in masteryFormulas.
        assertEquals(9.5F, fast.getNewSpeed(), 1e-5);
        // The same enchantment on a stock item leaves 9.0 untouched. masteryFormulas shows that a
        // tool speed of 1 yields a multiplier of exactly 1.0.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        player.m_21205_().m_41663_(Enchantments.f_44984_, 2);
        PlayerEvent.BreakSpeed slow = new PlayerEvent.BreakSpeed(player, Blocks.f_152500_.m_49966_(), 9.0F);
        MinecraftForge.EVENT_BUS.post(slow);
        assertEquals(9.0F, slow.getNewSpeed());
    }

    @Test
    void masteryFormulas() {
        assertEquals(0.6F, HumanMasteryRules.protectionRatio(20), 1e-6);
        // The multiplier is the boosted speed over the plain one: for speed 4 at level 2 it maps 9
        // to 9.5.
        assertEquals(9.5 / 9, HumanMasteryRules.efficiencyMultiplier(4, 2), 1e-9);
        assertEquals(1.0, HumanMasteryRules.efficiencyMultiplier(1, 5));
        // Even with a counter of 0, the extra chance is 0.02/0.95, not zero.
        assertEquals(0.02 / 0.95, HumanMasteryRules.extraTreasureChance(0), 1e-9);
    }
}
