/*
 * Tracks which wither-race player is responsible for wither damage on an entity, and turns that
 * into kills, healing and mastery progress. Ownership lives in the target's persistent NBT.
 * effect, mark and apply write DOT_OWNER with an expiry tick, plus DRAIN_OWNER with a 60-tick
 * expiry for the heal-back variant. witherPulse re-dispatches unattributed wither ticks on marked
 * entities, damage uses the drain marks to heal the owner and runs the low-health rescue, and
 * killed credits souls to the killer or the damage-over-time owner. A per-player tick drives the
 * skull scan and a second rescue check.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.AllyZombie;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitherHeads;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class WitherMasteryHandler {

    /**
     * Keys in the afflicted entity's persistent data; the UNTIL values are absolute game-time
     * ticks after which the matching owner is ignored.
     */
    private static final String DOT_OWNER = "DranoToWitherOwner";
    private static final String DOT_UNTIL = "DranoToWitherCreditUntil";
    private static final String DRAIN_OWNER = "DranoToWitherDrainOwner";
    private static final String DRAIN_UNTIL = "DranoToWitherDrainUntil";

    /**
     * True only when race data is present and its race string equals the WITHER enum name; a
     * missing capability gives false.
     */
    private static boolean wither(Player player) {
        return player.getCapability(RaceDataProvider.RACE_DATA).map(data -> Race.WITHER.name().equals(data.getRace())).orElse(false);
    }

    /**
     * Returns null when no owner is stored or the credit window has passed, e.g. UNTIL 1040 at
     * time 1041; the lookup also gives null if that player is not in this level.
     */
    private static Player dotOwner(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        if (!tag.m_128403_(DOT_OWNER) || tag.m_128454_(DOT_UNTIL) < entity.m_9236_().m_46467_()) {
            return null;
        }
        return entity.m_9236_().m_46003_(tag.m_128342_(DOT_OWNER));
    }

    /**
     * Marks only while a wither effect is present, so the credit expiry equals that effect's
     * remaining duration from now; the drain window is a fixed 60 ticks.
     */
    private static void mark(LivingEntity target, Player player, boolean drain) {
        MobEffectInstance wither = target.m_21124_(MobEffects.f_19615_);
        if (wither == null) {
            return;
        }
        CompoundTag tag = target.getPersistentData();
        tag.m_128362_(DOT_OWNER, player.m_20148_());
        tag.m_128356_(DOT_UNTIL, target.m_9236_().m_46467_() + wither.m_19557_());
        if (drain) {
            tag.m_128362_(DRAIN_OWNER, player.m_20148_());
            tag.m_128356_(DRAIN_UNTIL, target.m_9236_().m_46467_() + 60L);
        }
    }

    /**
     * Drain hits use 60 ticks, normal ones 40. The mark is also written when the effect was not
     * applied but an equal or stronger wither is already there, e.g. amplifier 2 present and 0
     * requested, so the player still takes credit.
     */
    private static void apply(LivingEntity target, Player player, int amplifier, boolean drain) {
        int duration = drain ? 60 : 40;
        boolean applied = target.m_147207_(new MobEffectInstance(MobEffects.f_19615_, duration, amplifier), player);
        MobEffectInstance wither = target.m_21124_(MobEffects.f_19615_);
        if (applied || wither != null && wither.m_19564_() >= amplifier) {
            mark(target, player, drain);
        }
    }

    @SubscribeEvent
    public static void effect(MobEffectEvent.Added event) {
        // Runs for every wither addition on the server side.
        if (event.getEntity().m_9236_().f_46443_ || event.getEffectInstance().m_19544_() != MobEffects.f_19615_) {
            return;
        }
        Entity source = event.getEffectSource();
        // Projectile-applied wither is credited to the projectile's owner.
        if (source instanceof Projectile projectile) {
            source = projectile.m_19749_();
        }
        // Any other source, including the entity itself, clears the owner and drain keys;
        // DOT_UNTIL stays, but every reader requires DOT_OWNER first, so it has no effect.
        if (!(source instanceof Player player) || !wither(player) || player == event.getEntity()) {
            event.getEntity().getPersistentData().m_128473_(DOT_OWNER);
            event.getEntity().getPersistentData().m_128473_(DRAIN_UNTIL);
            event.getEntity().getPersistentData().m_128473_(DRAIN_OWNER);
            return;
        }
        CompoundTag tag = event.getEntity().getPersistentData();
        // A different owner loses the previous owner's drain window.
        boolean sameOwner = tag.m_128403_(DOT_OWNER) && tag.m_128342_(DOT_OWNER).equals(player.m_20148_());
        if (!sameOwner) {
            tag.m_128473_(DRAIN_UNTIL);
            tag.m_128473_(DRAIN_OWNER);
        }
        tag.m_128362_(DOT_OWNER, player.m_20148_());
        // The expiry uses the longer of old and new durations, e.g. 80 ticks left and a new 40
        // gives now plus 80.
        int previous = event.getOldEffectInstance() == null ? 0 : event.getOldEffectInstance().m_19557_();
        tag.m_128356_(DOT_UNTIL, event.getEntity().m_9236_().m_46467_() + Math.max(previous, event.getEffectInstance().m_19557_()));
    }

    // Wraps a wither tick so the re-dispatched damage is recognised and not wrapped again.
    private static final class RaceWitherDamageSource extends DamageSource {

        private final DamageSource original;

        private RaceWitherDamageSource(DamageSource original) {
            super(original.m_269150_());
            this.original = original;
        }

        /**
         * Adds the tag that witherPulse rejects, so a wrapped source fails that check as well as
         * the instanceof test.
         */
        @Override
        public boolean m_269533_(TagKey<DamageType> tag) {
            return DamageTypeTags.f_273918_.equals(tag) || original.m_269533_(tag);
        }
    }

    // Ownerless wither ticks on a marked entity are cancelled and re-applied with the wrapped source.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void witherPulse(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        CompoundTag tag = target.getPersistentData();
        // Only unattributed wither ticks on a target that still has wither and an unexpired credit
        // window get through; cancelled, client, zero-amount, already-wrapped and tagged sources
        // fall out here.
        if (event.isCanceled() || target.m_9236_().f_46443_ || event.getAmount() <= 0.0F
            || source instanceof RaceWitherDamageSource || !source.m_276093_(DamageTypes.f_268493_)
            || source.m_7639_() != null || source.m_7640_() != null || source.m_269533_(DamageTypeTags.f_273918_)
            || !target.m_21023_(MobEffects.f_19615_) || !tag.m_128403_(DOT_OWNER)
            || tag.m_128454_(DOT_UNTIL) < target.m_9236_().m_46467_()) {
            return;
        }

        // Cancelling first keeps the original tick from landing as well, so the damage is dealt
        // once.
        event.setCanceled(true);
        target.m_6469_(new RaceWitherDamageSource(source), event.getAmount());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) {
            return;
        }
        // The killer is the player behind the source, or, for wither-type damage with no such
        // player, the damage-over-time owner from persistent data.
        Player killer = event.getSource().m_7639_() instanceof Player player ? player
            : event.getSource().m_276093_(DamageTypes.f_268493_) ? dotOwner(event.getEntity()) : null;
        if (killer == null || killer == event.getEntity()) {
            return;
        }
        killer.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // Vindicator kills of unowned ravagers add beast mastery, separately from the wither
            // rewards below.
            if (Race.VINDICATOR.name().equals(data.getRace())
                && event.getEntity() instanceof Ravager ravager
                && !RavagerPetHandler.owned(ravager)) {
                MasteryProgress.add(data, "vindicator_mastery_beasts", 3, 1);
                DranoToMod.syncToClient(killer);
            }
            // Allied or converted zombies and owned ravagers give no souls.
            if (!Race.WITHER.name().equals(data.getRace()) || event.getEntity() instanceof AllyZombie
                || ZombieMasteryEventHandler.isConverted(event.getEntity())
                || event.getEntity() instanceof Ravager ravager && RavagerPetHandler.owned(ravager)) {
                return;
            }
            // Read before progress is added, so announce fires only on the kill that crosses the
            // unlock.
            boolean unlockedBefore = WitherHeads.unlocked(data);
            // Souls are clamped to 0..25: at 24 a kill gives 25, and at 25 it stays 25, which is
            // the amount rescue needs.
            data.setCounter("wither_souls", Math.min(25,
                Math.max(0, data.getCounter("wither_souls")) + 1));
            MasteryProgress.add(data, "wither_mastery_souls", 150, 1);
            // Rot mastery needs the killing damage to be wither type and the victim to be an Enemy
            // or a player.
            if (event.getSource().m_276093_(DamageTypes.f_268493_)
                && (event.getEntity() instanceof Enemy || event.getEntity() instanceof Player)) {
                MasteryProgress.add(data, "wither_mastery_rot", 20, 1);
            }
            announce(killer, data, unlockedBefore);
            DranoToMod.syncToClient(killer);
        });
    }

    private static void announce(Player player, IRaceData data, boolean unlockedBefore) {
        // Sends the message only on the change from locked to unlocked.
        if (!unlockedBefore && WitherHeads.unlocked(data)) {
            player.m_5661_(Component.m_237115_("dranoto.wither.heads_unlocked"), false);
        }
    }

    /**
     * Counts matching stacks in the inventory list that this player has not counted before, e.g. a
     * 3-stack gives 3. The player's UUID is recorded on each stack so the next scan skips it.
     */
    private static void collectSkulls(Player player, IRaceData data) {
        if (!Race.WITHER.name().equals(data.getRace())) {
            return;
        }
        int collected = 0;
        String playerKey = player.m_20148_().toString();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_150930_(Items.f_42679_)) {
                continue;
            }
            // Type 8 is the NBT string type, so the list holds UUID strings; contains compares
            // tags by value.
            ListTag collectors = stack.m_41784_().m_128437_("DranoToSkullCollectors", 8);
            if (collectors.contains(net.minecraft.nbt.StringTag.m_129297_(playerKey))) {
                continue;
            }
            collected += stack.m_41613_();
            collectors.add(net.minecraft.nbt.StringTag.m_129297_(playerKey));
            stack.m_41784_().m_128365_("DranoToSkullCollectors", collectors);
        }
        if (collected > 0) {
            boolean unlockedBefore = WitherHeads.unlocked(data);
            MasteryProgress.add(data, "wither_mastery_skulls", 2, collected);
            announce(player, data, unlockedBefore);
            DranoToMod.syncToClient(player);
        }
    }

    /**
     * Needs unlocked heads, the wither race and a full 25 souls. It spends all souls, sets a
     * 100-tick penalty timer, heals to max and swaps any wither for a 100-tick amplifier-2 one,
     * then returns true so the caller can zero the hit.
     */
    private static boolean rescue(Player player, IRaceData data) {
        if (!WitherHeads.unlocked(data) || !Race.WITHER.name().equals(data.getRace())
            || data.getCounter("wither_souls") < 25) {
            return false;
        }
        data.setCounter("wither_souls", 0);
        data.setTimer("wither_rescue_penalty_until", player.m_9236_().m_46467_() + 100L);
        player.m_21153_(player.m_21233_());
        // Removing first lets the fixed wither replace a longer or stronger one instead of being
        // kept out by it.
        player.m_21195_(MobEffects.f_19615_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 2));
        player.m_5661_(Component.m_237115_("dranoto.wither.rescued"), true);
        player.m_9236_().m_5594_(null, player.m_20183_(),
            net.minecraft.sounds.SoundEvents.f_12513_,
            net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
        DranoToMod.syncToClient(player);
        return true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) {
            return;
        }
        LivingEntity target = event.getEntity();
        // A wither player hit by a living attacker has a 25% roll to give that attacker a 40-tick
        // level-one wither and take credit for it.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker
            && attacker != target && target instanceof Player player && wither(player)
            && player.m_217043_().m_188501_() < 0.25F) {
            apply(attacker, player, 0, false);
        }
        if (event.getSource().m_7639_() instanceof Player player && target != player && wither(player)) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                // While the sanguinario timer is in the future, hits apply a 60-tick amplifier-2
                // wither with a drain window.
                if (WitherHeads.unlocked(data)
                    && data.getTimer("wither_sanguinario_until") > player.m_9236_().m_46467_()) {
                    apply(target, player, 2, true);
                }
            });
        }
        // Wither damage heals a living wither drain owner by half the damage, capped by the
        // target's remaining health, e.g. 4 damage on a 3-health target heals 1.5.
        if (event.getSource().m_276093_(DamageTypes.f_268493_)) {
            CompoundTag tag = target.getPersistentData();
            Player owner = tag.m_128403_(DRAIN_OWNER)
                ? target.m_9236_().m_46003_(tag.m_128342_(DRAIN_OWNER)) : null;
            // Falls back to a server-wide lookup when the owner is in another level.
            if (owner == null && tag.m_128403_(DRAIN_OWNER) && target.m_20194_() != null) {
                owner = target.m_20194_().m_6846_().m_11259_(tag.m_128342_(DRAIN_OWNER));
            }
            if (owner != null && owner != target && owner.m_6084_() && wither(owner)
                && tag.m_128454_(DRAIN_UNTIL) >= target.m_9236_().m_46467_()) {
                owner.m_5634_(Math.min(target.m_21223_(), event.getAmount()) * 0.5F);
            }
        }
        if (target instanceof Player player) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                // A hit that would leave 2 health or less triggers rescue and is zeroed; if rescue
                // refuses, the damage goes through.
                if (player.m_21223_() - event.getAmount() <= 2.0F && rescue(player, data)) {
                    event.setAmount(0.0F);
                }
            });
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }
        // Runs the skull scan once every 20 ticks of the player's tick count.
        if (event.player.f_19797_ % 20 == 0) {
            event.player.getCapability(RaceDataProvider.RACE_DATA)
                .ifPresent(data -> collectSkulls(event.player, data));
        }
        // Also checks living players already at 2 health or below, so rescue fires once souls
        // reach 25 even without a new hit.
        if (event.player.m_6084_() && event.player.m_21223_() <= 2.0F) {
            event.player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> rescue(event.player, data));
        }
    }
}
