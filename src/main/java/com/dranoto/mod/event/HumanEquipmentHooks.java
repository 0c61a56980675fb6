/*
 * Applies human mastery bonuses to equipment from hooks called elsewhere. When a player has
 * human_forging, crafted results get a DranoToHumanForged flag, and that flag raises the stack's
 * maximum durability. When a player has human_enchanting, it scales item wear, mending repair and
 * fortune drops. Each of those scalings keeps its fractional leftover, either in stack NBT or in a
 * race-data counter, so small amounts add up over many calls. For crafting previews, bindResult
 * must link a result slot to its player before result() can act; PREVIEWS lets result() remove
 * only the flags it added itself.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.HumanMasteryRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class HumanEquipmentHooks {
    /**
     * Fortune bonuses apply only to blocks in the dranoto:fortune_affected block tag.
     */
    private static final TagKey<Block> FORTUNE_BLOCKS = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("dranoto", "fortune_affected"));
    /**
     * Weak keys let a slot's entry disappear once nothing else references the slot; the
     * synchronized wrapper serializes access to the shared map.
     */
    private static final Map<Slot, Player> CRAFTERS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Records the stacks that result() flagged itself, so it can later remove the flag from those
     * stacks without touching flags that came from a real craft.
     */
    private static final Map<ItemStack, Boolean> PREVIEWS = Collections.synchronizedMap(new WeakHashMap<>());
    public static void bindResult(ResultSlot slot, Player player) { CRAFTERS.put(slot, player); }
    public static ItemStack result(ItemStack stack, Slot slot) {
        // Non-result slots and empty stacks pass through untouched.
        if (!(slot instanceof ResultSlot) || stack.m_41619_()) return stack;
        Player player = CRAFTERS.get(slot);
        // Unbound slots and client-side players return the stack as is.
        if (player == null || player.m_9236_().f_46443_) return stack;
        boolean qualified = HumanMasteryHandler.active(player, "human_forging");
        // A stack that already has the flag is not recorded in PREVIEWS, so that flag is never
        // stripped here.
        if (qualified && stack.m_41763_() && (!stack.m_41782_() || !stack.m_41783_().m_128471_("DranoToHumanForged"))) {
            stack.m_41784_().m_128379_("DranoToHumanForged", true);
            PREVIEWS.put(stack, true);
        } else if (!qualified && PREVIEWS.remove(stack) != null) stack.m_41784_().m_128473_("DranoToHumanForged");
        return stack;
    }
    /**
     * Runs when the craft is taken: dropping the PREVIEWS entry makes any preview flag permanent,
     * and the server sets the flag again under the same checks.
     */
    public static void crafted(ItemStack stack, Player player) {
        PREVIEWS.remove(stack);
        if (!player.m_9236_().f_46443_ && HumanMasteryHandler.active(player, "human_forging") && stack.m_41763_()) {
            stack.m_41784_().m_128379_("DranoToHumanForged", true);
        }
    }
    /**
     * Only flagged stacks get their limit from HumanMasteryRules.maxDurability; all others keep
     * the incoming value.
     */
    public static int maxDamage(int maxDamage, ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("DranoToHumanForged")
                ? HumanMasteryRules.maxDurability(maxDamage) : maxDamage;
    }
    public static int wearAmount(int damage, ItemStack stack, ServerPlayer player) {
        // Nonpositive damage, a null player, inactive mastery or a stack without the enchantment
        // all return damage unchanged.
        if (damage <= 0 || player == null || !HumanMasteryHandler.active(player, "human_enchanting")
                || EnchantmentHelper.m_44843_(Enchantments.f_44986_, stack) <= 0) return damage;
        CompoundTag tag = stack.m_41784_();
        // Scales wear by 10/11 and stores the returned remainder on the stack, so later hits
        // continue from it.
        HumanMasteryRules.Fraction wear = HumanMasteryRules.scale(
                damage, 10, 11, tag.m_128451_("DranoToUnbreakingRemainder"));
        tag.m_128405_("DranoToUnbreakingRemainder", wear.remainder());
        return wear.whole();
    }
    /**
     * Lowers the new damage by a tenth of the repair, with the remainder stored on the stack, and
     * never returns less than zero.
     */
    public static int mending(ItemStack stack, int newDamage, Player player) {
        // For current damage 50 and newDamage 30, repaired is 20; zero or negative means nothing
        // was repaired.
        int repaired = stack.m_41773_() - newDamage;
        if (repaired <= 0 || !HumanMasteryHandler.active(player, "human_enchanting")) return newDamage;
        CompoundTag tag = stack.m_41784_();
        HumanMasteryRules.Fraction extra = HumanMasteryRules.scale(
                repaired, 1, 10, tag.m_128451_("DranoToMendingRemainder"));
        tag.m_128405_("DranoToMendingRemainder", extra.remainder());
        // Clamping keeps the result at zero or above when the extra exceeds the remaining damage.
        return Math.max(0, newDamage - extra.whole());
    }
    public static List<ItemStack> fortune(List<ItemStack> drops, BlockState state,
            Entity entity, ItemStack tool) {
        // Silk-touch-style exclusion: a tool that has the third enchantment gets no bonus, even if
        // it has the second.
        if (!(entity instanceof ServerPlayer player)
                || !HumanMasteryHandler.active(player, "human_enchanting")
                || !state.m_204336_(FORTUNE_BLOCKS)
                || EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool) <= 0
                || EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0) return drops;
        // Remainders are kept per player and per item id, not per block or tool.
        IRaceData data = HumanMasteryHandler.data(player);
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack drop : drops) {
            String key = "human_fortune_"
                    + BuiltInRegistries.f_257033_.m_7981_(drop.m_41720_());
            HumanMasteryRules.Fraction extra = HumanMasteryRules.scale(
                    drop.m_41613_(), 1, 10, data.getCounter(key));
            data.setCounter(key, extra.remainder());
            // Splits the boosted count into stacks at the item's limit: 70 with a limit of 64
            // yields 64, then 6.
            for (int count = drop.m_41613_() + extra.whole(); count > 0; ) {
                ItemStack copy = drop.m_41777_();
                copy.m_41764_(Math.min(count, copy.m_41741_()));
                result.add(copy);
                count -= copy.m_41613_();
            }
        }
        return result;
    }
    /**
     * Static-only holder; never instantiated.
     */
    private HumanEquipmentHooks() {
    }
}
