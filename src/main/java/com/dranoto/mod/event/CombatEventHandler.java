/*
 * Adjusts combat by player race, read through PlayerEventHandler.safeRace from the RACE_DATA
 * capability, across four Forge events. Arrow spawns are boosted for Esqueleto shooters with an
 * active timer. Hurt events scale outgoing damage by the attacker's race and may add effects.
 * Damage events cancel or scale damage taken by the victim's race, and effect checks deny some
 * effects for Wither and Esqueleto players, turning two of them into healing or damage. Within one
 * handler the multipliers apply in order, so they compound.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class CombatEventHandler {

    @SubscribeEvent
    public static void onArrowSpawn(EntityJoinLevelEvent event) {
        // Only the server side adjusts arrows.
        if (event.getLevel().f_46443_) return;

        if (event.getEntity() instanceof AbstractArrow arrow) {
            if (arrow.m_19749_() instanceof Player shooter) {
                shooter.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                    Race raceType = PlayerEventHandler.safeRace(cap.getRace());
                    if (raceType == Race.ESQUELETO) {
                        long gameTime = shooter.m_9236_().m_46467_();
                        // The timer stores a game-time deadline; the boost applies while that
                        // deadline is still after the current time.
                        if (cap.getTimer("esqueleto_certero_active") > gameTime) {
                            arrow.m_36781_(20.0D); // 10 hearts
                            arrow.m_36762_(true);
                            arrow.m_20254_(0);
                        }
                    }
                });
            }
        }
    }

    @SubscribeEvent
    public static void onHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // Client-side hurt events are ignored, so every change below runs only on the server.
        if (event.getEntity().m_9236_().f_46443_) return;

        net.minecraft.world.damagesource.DamageSource source = event.getSource();

        // Ahogado bonus damage with Tridents
        if (source.m_7640_() instanceof net.minecraft.world.entity.projectile.ThrownTrident trident) {
            if (trident.m_19749_() instanceof Player player) {
                player.getCapability(com.dranoto.mod.capability.RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                    if (PlayerEventHandler.safeRace(cap.getRace()) == Race.AHOGADO) {
                        event.setAmount(event.getAmount() * 1.2f);
                    }
                });
            }
        }

        // Applies only when the direct source is the attacker itself, not a projectile it owns, so
        // thrown or shot hits skip these race rules.
        if (source.m_7639_() instanceof Player attacker && source.m_7640_() == attacker) {
            attacker.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                Race race = PlayerEventHandler.safeRace(cap.getRace());
                long gameTime = attacker.m_9236_().m_46467_();

                // Arana during its day penalty, or Ahogado with the land penalty from
                // DepthsCrownHandler, deal 90%: 10 becomes 9.
                if ((race == Race.ARANA && cap.getTimer("spider_day_damage_penalty_until") > gameTime)
                        || (race == Race.AHOGADO && DepthsCrownHandler.hasLandDamagePenalty(attacker))) {
                    event.setAmount(event.getAmount() * 0.9f);
                }

                // Brujo always deals 80% on these direct hits, for example 10 becomes 8.
                if (race == Race.BRUJO) {
                    event.setAmount(event.getAmount() * 0.8f);
                }
                if (race == Race.CREEPER) {
                    // Scales the victim's m_20184_ vector by 0.7 and writes it back.
                    event.getEntity().m_20256_(event.getEntity().m_20184_().m_82490_(0.7D));
                }
                // From behind, an Arana adds f_19614_ for 100 ticks, with amplifier 1 if
                // MasteryProgress.lethal holds, else 0; lethal also adds f_19613_ for 60 ticks.
                if (race == Race.ARANA && !attacker.m_9236_().f_46443_
                        && OceanToxinMasteryHandler.behind(attacker, event.getEntity())) {
                    boolean lethal = com.dranoto.mod.race.MasteryProgress.lethal(cap);
                    event.getEntity().m_147207_(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.f_19614_, 100, lethal ? 1 : 0), attacker);
                    if (lethal) {
                        event.getEntity().m_147207_(new net.minecraft.world.effect.MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.f_19613_, 60, 0), attacker);
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        // Unlike onHurt there is no client-side check here, and each rule below is tested against
        // the victim's race.
        if (event.getEntity() instanceof Player player) {
            net.minecraft.world.damagesource.DamageSource source = event.getSource();

            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                Race race = PlayerEventHandler.safeRace(cap.getRace());

                // Arrow immunity for Endermen, and for Withers at half health or below
                if (source.m_7640_() instanceof net.minecraft.world.entity.projectile.AbstractArrow) {
                    if (race == Race.ENDERMAN) {
                        event.setCanceled(true);
                        return;
                    } else if (race == Race.WITHER && player.m_21223_() <= player.m_21233_() / 2.0f) {
                        event.setCanceled(true);
                        return;
                    }
                }

                // Wither immunities
                if (race == Race.WITHER && (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)
                        || source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268450_))) {
                    event.setCanceled(true);
                    return;
                }

                // Slime mechanics: environmental sources deal +50%, direct hits from living entities -30%.
                if (race == Race.SLIME) {
                    // Environmental means the f_268745_ tag or the types f_268515_ or f_268530_.
                    // Example: 4 environmental becomes 6; a non-living direct source that is not
                    // environmental stays unchanged.
                    boolean isEnv = source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)
                            || source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268515_)
                            || source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268530_);
                    if (!isEnv) {
                        if (source.m_7640_() instanceof net.minecraft.world.entity.LivingEntity) {
                            // Direct hit by a living entity: -30% damage
                            event.setAmount(event.getAmount() * 0.7f);
                        }
                    } else {
                        event.setAmount(event.getAmount() * 1.5f);
                    }
                }

                // Creepers mechanics
                // Explosion damage reduced to 20%
                if (race == Race.CREEPER) {
                    // Example: 10 from a source in the f_268415_ tag becomes 2.
                    if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) {
                        event.setAmount(event.getAmount() * 0.2f);
                    }
                    // Lightning charges the creeper for a while
                    if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268450_)) {
                        // Each hit of this type resets the deadline to now plus 900 ticks, and a
                        // sync follows so the client learns the new timer.
                        cap.setTimer("creeper_charged_until", player.m_9236_().m_46467_() + 900L);
                        com.dranoto.mod.DranoToMod.syncToClient(player);
                    }
                }

                // Skeleton Mechanics: +50% damage from these sources
                if (race == Race.ESQUELETO) {
                    // Either tag gives one ×1.5, never two, since the tags are joined with or.
                    if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268549_) || source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) {
                        event.setAmount(event.getAmount() * 1.5f);
                    }

                    // Damage taken multiplier if enemies have aspect fire
                    net.minecraft.world.entity.Entity sourceEntity = source.m_7639_();
                    // The check uses the causing entity's m_21205_ stack, so projectiles owned by
                    // that entity count too; it compounds with the tag bonus, so 4 can become 9.
                    if (sourceEntity instanceof net.minecraft.world.entity.LivingEntity attacker) {
                        if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                                net.minecraft.world.item.enchantment.Enchantments.f_44981_, attacker.m_21205_()) > 0) {
                            event.setAmount(event.getAmount() * 1.5f);
                        }
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(net.minecraftforge.event.entity.living.MobEffectEvent.Applicable event) {
        if (event.getEntity() instanceof Player player) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                Race race = PlayerEventHandler.safeRace(cap.getRace());

                if (race == Race.WITHER || race == Race.ESQUELETO) {
                    net.minecraft.world.effect.MobEffect effect = event.getEffectInstance().m_19544_();
                    // f_19614_ is denied for both races, and f_19605_ for Esqueleto. f_19615_ is
                    // denied for Wither except at amplifier 2 while the rescue penalty timer runs,
                    // which lets that one through.
                    if (effect == net.minecraft.world.effect.MobEffects.f_19614_
                            || (race == Race.WITHER && effect == net.minecraft.world.effect.MobEffects.f_19615_
                                    && !(cap.getTimer("wither_rescue_penalty_until") > player.m_9236_().m_46467_()
                                        && event.getEffectInstance().m_19564_() == 2))
                            || (race == Race.ESQUELETO && effect == net.minecraft.world.effect.MobEffects.f_19605_)) {
                        event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
                    } else if (effect == net.minecraft.world.effect.MobEffects.f_19602_) {
                        event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
                        player.m_5634_(6 << event.getEffectInstance().m_19564_());
                    } else if (effect == net.minecraft.world.effect.MobEffects.f_19601_) {
                        // Denied and turned into damage of the same shifted size, using the source
                        // from m_269291_().m_269425_().
                        event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
                        player.m_6469_(player.m_269291_().m_269425_(), 6 << event.getEffectInstance().m_19564_());
                    }
                }
            });
        }
    }
}
