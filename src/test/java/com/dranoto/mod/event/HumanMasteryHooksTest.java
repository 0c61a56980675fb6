/*
 * Tests the mastery hooks for human crafting, enchanting and smelting, plus one spider web rule,
 * by calling HumanMasteryHandler and the HumanEquipmentHooks, HumanEnchantmentHooks,
 * HumanFurnaceHooks and SpiderWebHooks methods directly with a real player and level. Each test
 * sets a race and mastery counters on the IRaceData from HumanMasteryHandler.data, then checks
 * what a hook returns or writes into a stack, menu or furnace. A forged stack is marked by the
 * boolean tag DranoToHumanForged.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.junit.jupiter.api.Test;

/** The hooks the mixins call, called the way each injection calls them. */
class HumanMasteryHooksTest extends GameTest {
    /**
     * Sets only the race string on the handler's data, leaving each test to set the counters it
     * needs.
     */
    private IRaceData race(String race) {
        IRaceData data = HumanMasteryHandler.data(player);
        data.setRace(race);
        return data;
    }

    /**
     * Each call builds a new unenchanted item type with max damage 250, so no two tools share
     * state or a forged flag.
     */
    private static ItemStack tool() {
        return new ItemStack(new Item(new Item.Properties().m_41503_(250)));
    }

    /**
     * The tag is checked for existence first, so a stack without a tag reads as not forged.
     */
    private static boolean forged(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("DranoToHumanForged");
    }

    @Test
    void theCraftThatUnlocksForgingFlagsItsOwnResultWhichLastsLonger() {
        IRaceData data = race("HUMANO");
        // At 99, this craft takes the counter to 100 and flags its own result, so the craft that
        // reaches the threshold already benefits.
        data.setCounter("human_forging", 99);
        ItemStack pick = tool();
        // ResultSlotMixin: onCraftedBy in checkTakeAchievements.
        HumanMasteryHandler.craftedBy(pick, player.m_9236_(), player, 1);
        assertEquals(100, data.getCounter("human_forging"));
        assertTrue(forged(pick));
        // ItemStackMixin: the return of getMaxDamage; 250 * 1.15, rounded down.
        assertEquals(287, HumanEquipmentHooks.maxDamage(250, pick));
        // An unflagged tool keeps its 250.
        assertEquals(250, HumanEquipmentHooks.maxDamage(250, tool()));
    }

    @Test
    void theResultPreviewIsFlaggedOnlyWhileItsCrafterQualifies() {
        IRaceData data = race("HUMANO");
        data.setCounter("human_forging", 100);
        ResultSlot slot = new ResultSlot(player, null, null, 0, 0, 0);
        // The slot is bound to the player, and result then flags the preview while the counter is
        // 100 and unflags the same stack once it is 0.
        HumanEquipmentHooks.bindResult(slot, player);
        ItemStack shown = HumanEquipmentHooks.result(tool(), slot);
        assertTrue(forged(shown));
        data.setCounter("human_forging", 0);
        assertFalse(forged(HumanEquipmentHooks.result(shown, slot)));
        // A flag the stack had before the preview stays.
        ItemStack old = tool();
        old.m_41784_().m_128379_("DranoToHumanForged", true);
        assertTrue(forged(HumanEquipmentHooks.result(old, slot)));
    }

    @Test
    void unbreakingWearIsScaledByTenEleventhsCarryingTheRemainder() {
        race("HUMANO").setCounter("human_enchanting", 20);
        ItemStack pick = tool();
        pick.m_41663_(Enchantments.f_44986_, 1);
        int worn = 0;
        // Eleven single-point wears on a tool with f_44986_ at counter 20 total 10, which is ten
        // elevenths; the remainder is carried between calls, so one of the eleven is dropped.
        for (int hit = 0; hit < 11; hit++) worn += HumanEquipmentHooks.wearAmount(1, pick, player);
        assertEquals(10, worn);
        // An unenchanted tool, or a null player, takes the full 1.
        assertEquals(1, HumanEquipmentHooks.wearAmount(1, tool(), player));
        assertEquals(1, HumanEquipmentHooks.wearAmount(1, pick, null));
    }

    @Test
    void mendingRepairsATenthMoreCarryingTheRemainderAndNeverBelowZero() {
        race("HUMANO").setCounter("human_enchanting", 20);
        ItemStack pick = tool();
        // ExperienceOrbMixin: the damage value repairPlayerItems sets; 20 repaired gives 2 more.
        pick.m_41721_(100);
        assertEquals(78, HumanEquipmentHooks.mending(pick, 80, player));
        // At damage 10 a repair to 5 gains 0.5 extra: the first call returns 5 and keeps the half,
        // and the second returns 4 once the halves add up to one.
        pick.m_41721_(10);
        assertEquals(5, HumanEquipmentHooks.mending(pick, 5, player));
        assertEquals(4, HumanEquipmentHooks.mending(pick, 5, player));
        // A result of 0 stays 0.
        assertEquals(0, HumanEquipmentHooks.mending(pick, 0, player));
    }

    @Test
    void theTwentiethEnchantDiscountsTheOpenTableWhoseTopRowStillRollsAtThirty() {
        IRaceData data = race("HUMANO");
        data.setCounter("human_enchanting", 19);
        // EnchantmentMenuMixin: the end of the constructor, then a refresh that rolled 30.
        EnchantmentMenu menu = new EnchantmentMenu(0, player.m_150109_(), null);
        HumanEnchantmentHooks.bind(menu, player.m_150109_());
        HumanEnchantmentHooks.beginRefresh(menu);
        // 30 is written into the top row the way the refresh would set it.
        menu.f_39446_[2] = 30;
        player.f_36096_ = menu;
        // PlayerMixin: onEnchantmentPerformed.
        HumanMasteryHandler.enchanted(player, new ItemStack(Items.f_42383_));
        // The 20th enchant brings the counter to 20, and within 20 ticks the open menu's top row
        // drops from 30 to 20.
        assertEquals(20, data.getCounter("human_enchanting"));
        game.tick(20);
        assertEquals(20, menu.f_39446_[2]);
        // getEnchantmentList(stack, row, level): only the discounted top row gets its power back.
        assertEquals(30, HumanEnchantmentHooks.power(menu, 2, 20));
        assertEquals(20, HumanEnchantmentHooks.power(menu, 1, 20));
        // A new refresh forgets the discount, so power returns the level as given.
        HumanEnchantmentHooks.beginRefresh(menu);
        assertEquals(20, HumanEnchantmentHooks.power(menu, 2, 20));
        // A lapsed mastery puts the 30 back.
        menu.f_39446_[2] = 30;
        // discount lowers 30 to 20 while the counter qualifies, and at 0 the same call restores
        // 30.
        HumanEnchantmentHooks.discount(menu);
        assertEquals(20, menu.f_39446_[2]);
        data.setCounter("human_enchanting", 0);
        HumanEnchantmentHooks.discount(menu);
        assertEquals(30, menu.f_39446_[2]);
    }

    @Test
    void aFurnaceCreditsItsOwnersCookingAndTheMasteryAddsSteps() throws IllegalAccessException {
        IRaceData data = race("HUMANO");
        ServerLevel level = game.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        AbstractFurnaceBlockEntity furnace = new AbstractFurnaceBlockEntity(pos);
        // The owner UUID in DranoToCookOwner decides whose counter a smelt credits.
        furnace.getPersistentData().m_128362_("DranoToCookOwner", player.m_20148_());
        furnace.m_6836_(0, new ItemStack(Items.f_42383_, 2));
        Field lit = ObfuscationReflectionHelper.findField(AbstractFurnaceBlockEntity.class, "f_58316_");
        Field progress = ObfuscationReflectionHelper.findField(AbstractFurnaceBlockEntity.class, "f_58318_");
        Field total = ObfuscationReflectionHelper.findField(AbstractFurnaceBlockEntity.class, "f_58319_");
        // The fields set through reflection are the ones named lit, progress and total.
        lit.setInt(furnace, 100);
        progress.setInt(furnace, 50);
        total.setInt(furnace, 200);
        while (level.m_46467_() % 4 != 0) game.tick(1);
        // AbstractFurnaceBlockEntityMixin: head and return of serverTick, around a tick that smelts one.
        HumanFurnaceHooks.beforeTick(level, pos, furnace);
        // Time was advanced to a multiple of 4 beforehand; with the counter at 0, beforeTick
        // leaves progress at 50.
        assertEquals(50, progress.getInt(furnace));
        // A smelt is faked by removing one input and placing one output, and afterTick credits the
        // owner with 1.
        furnace.m_8020_(0).m_41774_(1);
        furnace.m_6836_(2, new ItemStack(Items.f_42384_, 1));
        HumanFurnaceHooks.afterTick(level, furnace);
        assertEquals(1, data.getCounter("human_cooking"));
        data.setCounter("human_cooking", 500);
        HumanFurnaceHooks.beforeTick(level, pos, furnace);
        // At 500, beforeTick adds one progress step, 50 → 51.
        assertEquals(51, progress.getInt(furnace));
    }

    @Test
    void onlyASneakingSpiderAboveACobwebStandsOnIt() {
        race("ARANA");
        BlockPos web = new BlockPos(0, 64, 0);
        // The context holds the player, so each collision call sees the player's current position
        // and sneaking state.
        EntityCollisionContext context = new EntityCollisionContext(player);
        // WebBlockMixin: getCollisionShape.
        player.m_6034_(0.5, 65.0, 0.5);
        // At y 65, exactly on top of the web at 64, a non-sneaking spider gets m_83040_.
        assertSame(Shapes.m_83040_(), SpiderWebHooks.collision(context, web));
        player.setShiftKeyDown(true);
        // Sneaking at the same height gives m_83144_.
        assertSame(Shapes.m_83144_(), SpiderWebHooks.collision(context, web));
        // At y 64.5, inside the web, the spider gets m_83040_ even while sneaking.
        player.m_6034_(0.5, 64.5, 0.5);
        assertSame(Shapes.m_83040_(), SpiderWebHooks.collision(context, web));
        // A HUMANO player sneaking on top gets m_83040_.
        race("HUMANO");
        player.m_6034_(0.5, 65.0, 0.5);
        assertSame(Shapes.m_83040_(), SpiderWebHooks.collision(context, web));
    }
}
