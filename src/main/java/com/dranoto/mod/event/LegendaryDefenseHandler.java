/*
 * Cuts incoming physical or explosion damage for Dragon and Wither players on the server, running
 * at LOW priority so it acts on the amount left by handlers of higher priority.
 * physicalOrExplosion decides which sources count, and hurt applies the cut.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class LegendaryDefenseHandler {
    private LegendaryDefenseHandler() {}

    public static boolean physicalOrExplosion(DamageSource source) {
        // A source carrying tag f_268738_ never counts, even when GuardianDashHandler.physical or
        // tag f_268415_ would match it.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return false;
        return GuardianDashHandler.physical(source) || source.m_269533_(DamageTypeTags.f_268415_);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void hurt(LivingHurtEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0.0F || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!physicalOrExplosion(event.getSource())) return;
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            Race race = PlayerEventHandler.safeRace(data.getRace());
            if (race != Race.DRAGON && race != Race.WITHER) return;
            // A dashing Wither takes 40% off, so 10 damage becomes 6; a Dragon, or a Wither not
            // dashing, takes 10% off, so 10 becomes 9.
            float reduction = race == Race.WITHER && GuardianDashHandler.dashing(player) ? 0.40F : 0.10F;
            event.setAmount(event.getAmount() * (1.0F - reduction));
        });
    }
}
