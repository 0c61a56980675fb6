/*
 * Handles race-specific death and respawn work for players. Every player death is first synced to
 * the client. A Slime that still has its one revive cancels the death and comes back weakened for
 * 800 ticks. A Creeper on the server instead triggers a death explosion. On respawn the data is
 * restored from backup, the Slime revive is re-armed, race passives are reapplied and the result
 * is synced.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.AbilityEffects;
import com.dranoto.mod.race.Race;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class RespawnEventHandler {

    /**
     * A fixed id lets the second-life max-health modifier be found and replaced by the same UUID.
     */
    private static final UUID SLIME_SECOND_LIFE_UUID =
            UUID.fromString("d1111111-0000-0000-0000-00000000001e");

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        DranoToMod.restoreFromBackup(player);
        // The reset follows the backup restore, so each new life starts with the revive available
        // whatever the restore brought back.
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> d.setSlimeReviveUsed(false));
        DranoToMod.applyRacePassives(player);
        DranoToMod.syncToClient(player);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        DranoToMod.syncToClient(player);
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            Race race = PlayerEventHandler.safeRace(d.getRace());
            // SLIME segunda vida — one-time per life
            if (race == Race.SLIME && !d.isSlimeReviveUsed()) {
                d.setSlimeReviveUsed(true);
                event.setCanceled(true);
                player.m_21153_(8.0f); // 4 hearts
                AttributeInstance max = player.m_21051_(Attributes.f_22276_);
                if (max != null) {
                    // Any earlier modifier with this id is removed first, since adding one whose
                    // UUID is already present throws.
                    max.m_22120_(SLIME_SECOND_LIFE_UUID);
                    // Cuts max health by 12, e.g. a base of 20 becomes 8, which matches the 8
                    // health just set.
                    max.m_22118_(new AttributeModifier(SLIME_SECOND_LIFE_UUID,
                            "slime_second_life", -12.0, AttributeModifier.Operation.ADDITION));
                }
                // The timer ends at current game time plus 800 ticks, the same length as the three
                // effects below.
                d.setTimer("slime_second_life_until", player.m_9236_().m_46467_() + 800L);
                // Each effect is marked ambient, with no particles and no icon.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 800, 0,
                        true, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 800, 2,
                        true, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 800, 128,
                        true, false, false));
                // A second sync is needed because the revive changed the data after the sync at
                // the top.
                DranoToMod.syncToClient(player);
                return;
            }
            // CREEPER: death explosion
            if (race == Race.CREEPER && player instanceof ServerPlayer sp) {
                AbilityEffects.creeperDeathExplosion(sp);
            }
        });
    }
}
