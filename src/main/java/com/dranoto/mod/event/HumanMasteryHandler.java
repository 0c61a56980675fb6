/*
 * Keeps the human mastery counters and the events that feed or use them. Each mastery key has a
 * counter in IRaceData, and it becomes active once that counter reaches
 * HumanMasteryRules.goal(key). progress() stores new counts and marks the player dirty; the player
 * tick then syncs dirty players once per 20-tick pass. Reaching a goal sends an unlock message and
 * syncs at once. Event handlers earn points from experience, damage, crafting, enchanting, anvils
 * and furnaces, and apply bonuses to experience, damage taken, mining speed and attacks.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.HumanMasteryRules;
import com.dranoto.mod.race.Race;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class HumanMasteryHandler {
    /** Source of race data on the logical client; returns null until replaced. */
    public static Supplier<IRaceData> clientData = () -> null;
    /**
     * Reads the capability on the server and clientData on the client; either path can give null.
     */
    public static IRaceData data(Player p) {
        return p.m_9236_().f_46443_ ? clientData.get()
                : p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
    }
    public static boolean human(Player p) {
        IRaceData d = data(p);
        return d != null && Race.HUMANO.name().equals(d.getRace());
    }
    /**
     * Active only for a human whose counter has reached the key's goal.
     */
    public static boolean active(Player p, String key) {
        IRaceData d = data(p);
        return d != null && Race.HUMANO.name().equals(d.getRace())
                && d.getCounter(key) >= HumanMasteryRules.goal(key);
    }
    public static void progress(ServerPlayer p, String key, int amount) {
        IRaceData d = data(p);
        // Two player-state checks also block progress, as do missing data and nonpositive amounts.
        if (d == null || !human(p) || p.m_7500_() || p.m_5833_() || amount <= 0) return;
        int target = HumanMasteryRules.goal(key);
        // A negative stored counter is treated as zero.
        int before = Math.max(0, d.getCounter(key));
        int after = HumanMasteryRules.add(before, amount, target);
        // When nothing changed, no dirty flag, message or sync follows.
        if (after == before) return;
        d.setCounter(key, after);
        p.getPersistentData().m_128379_("DranoToHumanDirty", true);
        // Reaching the goal sends the unlock message and syncs immediately instead of waiting for
        // the tick.
        if (after >= target) {
            p.m_5661_(Component.m_237110_("dranoto.human.unlocked",
                    Component.m_237115_("dranoto.mastery." + key + ".name")), false);
            DranoToMod.syncToClient(p);
        }
    }
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        // Runs on every 20th value of f_19797_.
        if (p.f_19797_ % 20 == 0) {
            // While f_36078_ is 30 or more, each pass adds 30 to human_learning.
            if (human(p) && p.f_36078_ >= 30) progress(p, "human_learning", 30);
            if (p.f_36096_ instanceof EnchantmentMenu menu) HumanEnchantmentHooks.discount(menu);
            // Clears the flag before syncing, so many progress calls lead to only one sync per
            // pass.
            if (p.getPersistentData().m_128471_("DranoToHumanDirty")) {
                p.getPersistentData().m_128473_("DranoToHumanDirty");
                DranoToMod.syncToClient(p);
            }
        }
    }
    /**
     * LOWEST priority scales the amount left after other handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void experience(PlayerXpEvent.XpChange e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getAmount() <= 0
                || !active(p, "human_learning")) return;
        IRaceData d = data(p);
        HumanMasteryRules.Fraction bonus = HumanMasteryRules.scale(
                e.getAmount(), 1, 5, d.getCounter("human_xp_fraction"));
        d.setCounter("human_xp_fraction", bonus.remainder());
        // Adds in long and caps the sum at Integer.MAX_VALUE, so a large bonus cannot overflow.
        e.setAmount((int) Math.min(Integer.MAX_VALUE, (long) e.getAmount() + bonus.whole()));
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent e) {
        // Skips non-positive, NaN and infinite damage.
        if (!(e.getEntity() instanceof ServerPlayer p) || !human(p) || e.getAmount() <= 0
                || !Float.isFinite(e.getAmount())) return;
        float amount = e.getAmount();
        // Adaptation cuts damage by 5%: 10 becomes 9.5.
        if (active(p, "human_adaptation")) amount *= 0.95F;
        // Sources in the checked tag skip the protection ratio.
        if (active(p, "human_enchanting") && !e.getSource().m_269533_(DamageTypeTags.f_268413_)) {
            int protection = EnchantmentHelper.m_44856_(p.m_6168_(), e.getSource());
            amount *= HumanMasteryRules.protectionRatio(protection);
        }
        e.setAmount(amount);
        // Progress uses the reduced amount, capped by p.m_21223_(), times 100: 2.5 damage gives
        // 250 points.
        progress(p, "human_adaptation", Math.max(0,
                Math.round(Math.min(amount, p.m_21223_()) * 100.0F)));
    }
    public static void craftedBy(ItemStack stack, Level level, Player player, int crafted) {
        // Progress is recorded before HumanEquipmentHooks.crafted, so a craft that completes the
        // goal already counts for flagging this result.
        if (player instanceof ServerPlayer p) progress(p, "human_forging", crafted);
        stack.m_41678_(level, player, crafted);
        HumanEquipmentHooks.crafted(stack, player);
    }
    public static void enchanted(Player player, ItemStack item) {
        if (player instanceof ServerPlayer p && !item.m_41619_()) {
            progress(p, "human_enchanting", 1);
        }
    }
    @SubscribeEvent
    public static void anvil(AnvilRepairEvent e) {
        // Counts an anvil use only when the output's enchantments differ from those of the left
        // input.
        if (e.getEntity() instanceof ServerPlayer p
                && !EnchantmentHelper.m_44831_(e.getOutput())
                .equals(EnchantmentHelper.m_44831_(e.getLeft()))) {
            progress(p, "human_enchanting", 1);
        }
    }
    @SubscribeEvent
    public static void furnace(PlayerInteractEvent.RightClickBlock e) {
        if (e.getEntity() instanceof ServerPlayer p
                && p.m_9236_().m_7702_(e.getPos()) instanceof AbstractFurnaceBlockEntity furnace) {
            // The last player to right-click a furnace becomes its owner and replaces any earlier
            // one.
            furnace.getPersistentData().m_128362_("DranoToCookOwner", p.m_20148_());
            furnace.m_6596_();
        }
    }
    @SubscribeEvent
    public static void placed(BlockEvent.EntityPlaceEvent e) {
        if (e.getEntity() instanceof ServerPlayer p
                && p.m_9236_().m_7702_(e.getPos()) instanceof AbstractFurnaceBlockEntity furnace) {
            // Placing a furnace sets its owner the same way.
            furnace.getPersistentData().m_128362_("DranoToCookOwner", p.m_20148_());
            furnace.m_6596_();
        }
    }
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent e) {
        ItemStack stack = e.getItemStack();
        if (stack.m_41782_() && stack.m_41783_().m_128471_("DranoToHumanForged")) {
            e.getToolTip().add(Component.m_237115_("dranoto.human.forged_tooltip")
                    .m_130940_(ChatFormatting.AQUA));
        }
    }
    @SubscribeEvent
    public static void breakSpeed(PlayerEvent.BreakSpeed e) {
        Player p = e.getEntity();
        // Runs on both sides, since data() covers the client; zero or negative speeds are left
        // alone.
        if (!active(p, "human_enchanting") || e.getNewSpeed() <= 0.0F) return;
        int efficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, p.m_21205_());
        float base = p.m_21205_().m_41691_(e.getState());
        // Applies the multiplier only when the held item has the enchantment and a base speed
        // above 1.
        if (efficiency > 0 && base > 1.0F) {
            e.setNewSpeed((float) (e.getNewSpeed()
                    * HumanMasteryRules.efficiencyMultiplier(base, efficiency)));
        }
    }
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void enchantedAttack(LivingHurtEvent e) {
        if (!(e.getSource().m_7639_() instanceof Player p) || !active(p, "human_enchanting")) return;
        // The first damage type gets +10%. Direct hits of the second type that are not area
        // impacts instead add 10% of the enchantment bonus, so a bonus of 2.5 adds 0.25.
        if (e.getSource().m_276093_(DamageTypes.f_268440_)) e.setAmount(e.getAmount() * 1.1F);
        else if (e.getSource().m_7640_() == p
                && e.getSource().m_276093_(DamageTypes.f_268464_)
                && !RacialDamageContext.areaImpact()) {
            float bonus = EnchantmentHelper.m_44833_(p.m_21205_(), e.getEntity().m_6336_());
            if (bonus > 0.0F) e.setAmount(e.getAmount() + bonus * 0.10F);
        }
    }
}
