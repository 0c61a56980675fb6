/*
 * Handles human fishing mastery in two parts. Each catch with drops by a human adds one point to
 * human_fishing. Once that mastery is active, loot() can swap one fishing drop for a weighted
 * prize. If the catch already holds a treasure item, the first such item is replaced with a 45%
 * chance; otherwise the first drop is replaced with a chance from
 * HumanMasteryRules.extraTreasureChance.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.race.HumanMasteryRules;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class HumanFishingHandler {
    /**
     * Counts a stack as treasure when it is any of the six listed items.
     */
    private static boolean treasure(ItemStack item) {
        return item.m_150930_(Items.f_42690_) || item.m_150930_(Items.f_42656_)
                || item.m_150930_(Items.f_42450_) || item.m_150930_(Items.f_42715_)
                || item.m_150930_(Items.f_42411_) || item.m_150930_(Items.f_42523_);
    }

    /**
     * Builds an enchanted book that holds one enchantment at the given level.
     */
    private static ItemStack book(Enchantment enchantment, int level) {
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, level));
    }

    private static ItemStack prize(ServerPlayer p) {
        // The thresholds split 0 to 99 into bands of 15, 15, 15, 12, 8, 5, 10, 10 and 10. For
        // example, roll 50 fails the first three checks and returns the fourth item.
        int roll = p.m_217043_().m_188503_(100);
        if (roll < 15) return book(Enchantments.f_44962_, 1);
        if (roll < 30) return book(Enchantments.f_44965_, 2);
        if (roll < 45) return book(Enchantments.f_44977_, 2);
        if (roll < 57) return new ItemStack(Items.f_42415_);
        if (roll < 65) return new ItemStack(Items.f_42354_);
        if (roll < 70) return new ItemStack(Items.f_42148_);
        if (roll < 80) return new ItemStack(Items.f_42656_);
        if (roll < 90) return new ItemStack(Items.f_42450_);
        return new ItemStack(Items.f_42715_);
    }

    /**
     * LOWEST priority lets this run after other handlers that may have changed the drops; an empty
     * catch earns nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void caught(ItemFishedEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getDrops().isEmpty() || !HumanMasteryHandler.human(p)) {
            return;
        }
        HumanMasteryHandler.progress(p, "human_fishing", 1);
    }

    public static ObjectArrayList<ItemStack> loot(ObjectArrayList<ItemStack> drops, FishingHook hook, ItemStack rod) {
        // A non-player owner, inactive mastery, a failed hook check or no drops leaves the loot
        // untouched.
        if (!(hook.m_37168_() instanceof ServerPlayer p) || !HumanMasteryHandler.active(p, "human_fishing")
                || !hook.m_37166_() || drops.isEmpty()) return drops;
        // Rod enchantment level plus the player's value gives the luck passed to
        // extraTreasureChance.
        double luck = EnchantmentHelper.m_44904_(rod) + p.m_36336_();
        boolean hasTreasure = drops.stream().anyMatch(HumanFishingHandler::treasure);
        if (hasTreasure) {
            // A float of 0.45 or more keeps the original treasure.
            if (p.m_217043_().m_188501_() >= 0.45F) return drops;
            // Only the first treasure found is replaced; break stops the loop there.
            for (int i = 0; i < drops.size(); i++) if (treasure(drops.get(i))) {
                drops.set(i, prize(p));
                break;
            }
            return drops;
        }
        if (p.m_217043_().m_188500_() < HumanMasteryRules.extraTreasureChance(luck)) {
            // Index 0 exists because empty drops returned earlier.
            drops.set(0, prize(p));
        }
        return drops;
    }
}
