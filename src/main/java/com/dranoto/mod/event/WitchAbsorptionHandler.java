/*
 * When a living, non-m_5833_ server player gains a BENEFICIAL effect and has the BRUJO race,
 * applies MobEffects.f_19617_ for DURATION_TICKS (200) at AMPLIFIER 3, with flags true, false,
 * false.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Brujo gains Absorption whenever a new beneficial effect is added; Absorption itself does not retrigger. */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class WitchAbsorptionHandler {
    public static final int DURATION_TICKS = 200;
    public static final int AMPLIFIER = 3; // Absorption IV

    private WitchAbsorptionHandler() {}

    @SubscribeEvent
    public static void added(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_()
                || event.getOldEffectInstance() != null) {
            return;
        }
        MobEffect effect = event.getEffectInstance().m_19544_();
        if (effect == MobEffects.f_19617_ || effect.m_19483_() != MobEffectCategory.BENEFICIAL) {
            return;
        }
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            if (Race.BRUJO.name().equals(data.getRace())) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, DURATION_TICKS, AMPLIFIER,
                        true, false, false));
            }
        });
    }
}
