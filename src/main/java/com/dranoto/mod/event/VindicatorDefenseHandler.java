/*
 * Lowers damage to players on the server at LOWEST priority, after other LivingDamageEvent
 * handlers have run. The source is mapped to a label, and VindicatorDefenseRules.multiplier
 * combines it with the race, a count of one item in the inventory, two tag checks and
 * RacialDamageContext.areaImpact().
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.VindicatorDefenseRules;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class VindicatorDefenseHandler {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void defend(LivingDamageEvent event) {
        // Client-side events and zero or negative amounts are skipped.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        DamageSource source = event.getSource();
        // The first matching damage type wins, and anything unmatched becomes other.
        String attackType = source.m_276093_(DamageTypes.f_268464_) ? "player_attack" : source.m_276093_(DamageTypes.f_268566_) ? "mob_attack" : source.m_276093_(DamageTypes.f_268511_) ? "mob_attack_no_aggro" : source.m_276093_(DamageTypes.f_268656_) ? "sting" : "other";
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // The direct-attacker flag is true only when both entity accessors on the source
            // return the same living entity. A projectile's source therefore does not set it.
            float multiplier = VindicatorDefenseRules.multiplier(Race.VINDICATOR.name().equals(data.getRace()), player.m_150109_().m_18947_(Items.f_42616_), attackType, source.m_7640_() instanceof LivingEntity && source.m_7640_() == source.m_7639_(), source.m_269533_(DamageTypeTags.f_268524_), source.m_269533_(DamageTypeTags.f_268415_), RacialDamageContext.areaImpact());
            // Multipliers of 1 or more are ignored, so this handler can only lower damage, never
            // raise it.
            if (multiplier < 1.0F) event.setAmount(event.getAmount() * multiplier);
        });
    }
}
