/*
 * Ties a timed land penalty to the Depths Crown head item. applyLandWeakness stores two game-time
 * deadlines in persistent data and applies a short f_19613_ effect, while hasLandDamagePenalty
 * reads the damage deadline for CombatEventHandler's Ahogado reduction. With the crown worn,
 * suppressLandWeakness drops both deadlines and removes the effect only if it still looks like the
 * one applied here. The Added listener stops tracking once f_19613_ arrives from elsewhere, and
 * Elder Guardians drop a crown when game rule f_46135_ is on.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.registry.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class DepthsCrownHandler {
    private static final String LAND_DAMAGE = "DranoToLandDamagePenaltyUntil";
    private static final String LAND = "DranoToLandWeaknessUntil";
    /**
     * Holds players whose own f_19613_ is being added, so the Added listener leaves their tracking
     * deadline alone; entries live only around the one m_7292_ call.
     */
    private static final Set<UUID> APPLYING_LAND = new HashSet<>();

    private DepthsCrownHandler() {
    }

    public static boolean worn(Player player) {
        return player.m_6844_(EquipmentSlot.HEAD)
                .m_150930_(ModItems.DEPTHS_CROWN.get());
    }

    public static void suppressLandWeakness(Player player) {
        if (!worn(player)) {
            return;
        }
        // The damage deadline is dropped whenever the crown is worn, whatever the weakness state.
        player.getPersistentData().m_128473_(LAND_DAMAGE);
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        MobEffectInstance effect = player.m_21124_(MobEffects.f_19613_);
        // Removes the effect only if the tracked deadline has not passed, it has amplifier 0,
        // m_267577_ is false, and m_19557_ is at most the ticks left plus 1. Example: deadline
        // now+30, duration 31 is removed, 200 is kept.
        if (data.m_128441_(LAND)
                && data.m_128454_(LAND) >= now
                && effect != null
                && effect.m_19564_() == 0
                && !effect.m_267577_()
                && effect.m_19557_() <= Math.max(0L, data.m_128454_(LAND) - now) + 1L) {
            player.m_21195_(MobEffects.f_19613_);
        }
        // The tracking key is dropped whether or not the effect was removed.
        data.m_128473_(LAND);
    }

    public static void applyLandWeakness(Player player) {
        // A crown wearer gets suppression instead, so no deadlines are stored.
        if (worn(player)) {
            suppressLandWeakness(player);
            return;
        }
        // The penalty and the tracked weakness last 40 ticks from now.
        player.getPersistentData().m_128356_(LAND_DAMAGE,
                player.m_9236_().m_46467_() + 40L);
        player.getPersistentData().m_128356_(LAND,
                player.m_9236_().m_46467_() + 40L);
        // The UUID goes in before m_7292_ and comes out right after it.
        APPLYING_LAND.add(player.m_20148_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, true, false, false));
        APPLYING_LAND.remove(player.m_20148_());
    }

    public static boolean hasLandDamagePenalty(Player player) {
        // Wearing the crown cancels the penalty even before the deadline passes; otherwise it
        // holds while the deadline is after the current time.
        return !worn(player)
                && player.getPersistentData().m_128454_(LAND_DAMAGE)
                > player.m_9236_().m_46467_();
    }

    @SubscribeEvent
    public static void effect(MobEffectEvent.Added event) {
        // Client side, other effects, and this handler's own application are ignored.
        if (event.getEntity().m_9236_().f_46443_
                || event.getEffectInstance().m_19544_() != MobEffects.f_19613_
                || APPLYING_LAND.contains(event.getEntity().m_20148_())) {
            return;
        }
        // Weakness applied from elsewhere is no longer tracked as land weakness.
        event.getEntity().getPersistentData().m_128473_(LAND);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void drops(LivingDropsEvent event) {
        // LOWEST priority lets this see cancellation by other handlers before it adds to the
        // drops.
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ElderGuardian guardian)
                || !guardian.m_9236_().m_46469_()
                .m_46207_(GameRules.f_46135_)) {
            return;
        }
        // Adds one crown at the guardian's position to the normal drop list.
        event.getDrops().add(new ItemEntity(
                guardian.m_9236_(),
                guardian.m_20185_(),
                guardian.m_20186_(),
                guardian.m_20189_(),
                new ItemStack(ModItems.DEPTHS_CROWN.get())
        ));
    }
}
