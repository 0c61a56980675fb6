/*
 * Adjusts game behavior for players whose race capability names a given Race constant, and for
 * Ravagers that carry DranoTo keys in their persistent data. The handlers are independent static
 * methods. Their shared state is each entity's persistent CompoundTag keys (DranoToRider, the
 * DranoToMount keys, DranoToToxinParalyzeUntil, DranoToChargedHeadUntil) and the race capability's
 * named timers. Those values must be set elsewhere before these handlers do anything. Race checks
 * call name().equals on the capability's race string, so a null race fails every check.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncCreeperChargePacket;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Static handlers on the Forge event bus for the "dranoto" mod id; each one filters by entity
 * type and race before acting.
 */
@Mod.EventBusSubscriber(modid = "dranoto")
public class ExtraRaceEventHandler {

    /**
     * Only the player whose value matches the stored "DranoToRider" tag is spared; every other
     * player can still be targeted.
     */
    @SubscribeEvent public static void onRavagerTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof Ravager ravager && event.getNewTarget() instanceof Player p) {
            // The key is tested with m_128403_ before m_128342_ reads it, so a Ravager with no
            // DranoToRider key keeps its normal targeting; setting the new target to null drops
            // only this retarget.
            if (ravager.getPersistentData().m_128403_("DranoToRider") && ravager.getPersistentData().m_128342_("DranoToRider").equals(p.m_20148_())) {
                event.setNewTarget(null); // Nunca te ataca
            }
        }
    }

    @SubscribeEvent
    public static void onParalyzedTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // The mount teardown applies only to Ravagers and only on the side where the level's
        // f_46443_ flag is false.
        if (entity instanceof Ravager ravager && !ravager.m_9236_().f_46443_) {
            if (ravager.getPersistentData().m_128471_("DranoToMountActive")) {
                boolean ownerRiding = false;
                // A passenger keeps the mount active only if it is both the stored rider and a
                // VINDICATOR whose MasteryProgress.beastTamer check passes; a player with no race
                // capability yields false through orElse.
                for (Entity passenger : ravager.m_20197_()) {
                    if (passenger instanceof Player p) {
                        boolean isOwner = ravager.getPersistentData().m_128403_("DranoToRider") && ravager.getPersistentData().m_128342_("DranoToRider").equals(p.m_20148_());
                        boolean hasTamer = p.getCapability(RaceDataProvider.RACE_DATA).map(cap -> Race.VINDICATOR.name().equals(cap.getRace()) && MasteryProgress.beastTamer(cap)).orElse(false);
                        if (isOwner && hasTamer) { ownerRiding = true; break; }
                    }
                }
                // If no qualifying owner rides, passengers are removed with m_20153_ and the
                // values saved under WasNoAi and OldStep are written back. Then all four mount
                // keys are deleted, so later ticks skip this block. The saved values are read
                // before the keys are removed; the reverse order would restore defaults instead.
                if (!ownerRiding) {
                    CompoundTag tag = ravager.getPersistentData();
                    if (!ravager.m_20197_().isEmpty()) ravager.m_20153_();
                    ravager.m_21557_(tag.m_128471_("DranoToMountWasNoAi"));
                    ravager.m_274367_(tag.m_128457_("DranoToMountOldStep"));
                    tag.m_128473_("DranoToMountActive");
                    tag.m_128473_("DranoToMountWasNoAi");
                    tag.m_128473_("DranoToMountOldStep");
                    tag.m_128473_("DranoToMountMoveTick");
                }
            }
        }

        // From here the handler applies to every living entity, not only Ravagers.
        if (entity.m_9236_().f_46443_) return;

        // While the paralyze deadline is strictly greater than the level's m_46467_ value, any
        // upward motion is zeroed and the horizontal parts are kept, so the entity can still fall
        // but not rise. Example: deadline 1000 clamps at 999 but not at 1000.
        if (entity.getPersistentData().m_128454_("DranoToToxinParalyzeUntil") > entity.m_9236_().m_46467_()) {
            Vec3 motion = entity.m_20184_();
            if (motion.f_82480_ > 0.0) {
                entity.m_20334_(motion.f_82479_, 0.0, motion.f_82481_);
            }
            return;
        }

    }

    @SubscribeEvent
    public static void onLightning(EntityStruckByLightningEvent event) {
        if (event.getEntity() instanceof Player p && !p.m_9236_().f_46443_) {
            p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                if (Race.CREEPER.name().equals(cap.getRace())) {
                    // The charge lasts 15 * 60 = 900 from the current m_46467_ value; each new
                    // strike resets it to a full 900.
                    cap.setTimer("creeper_charged_until", p.m_9236_().m_46467_() + 15 * 60);
                    // Start the auto-fuse timer unless one is already set.
                    if (cap.getTimer("creeper_auto_fuse") == 0L) {
                        cap.setTimer("creeper_auto_fuse", p.m_9236_().m_46467_() + 60L);
                    }
                    if (p instanceof ServerPlayer sp) {
                        // Players tracking this one, and the player itself, receive the charge
                        // deadline; syncToClient then sends the rest of the player's data.
                        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp),
                            new SyncCreeperChargePacket(p.m_20148_(), cap.getTimer("creeper_charged_until")));
                    }
                    DranoToMod.syncToClient(p);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onPotionImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof ThrownPotion potion && !potion.m_9236_().f_46443_) {
            // Only potions whose item matches Items.f_42736_ get the extra handling; all others
            // leave at once.
            if (!potion.m_7846_().m_150930_(Items.f_42736_)) return;
            if (potion.m_19749_() instanceof Player thrower) {
                thrower.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                    // Non-player owners are filtered out above; here any race except BRUJO
                    // returns.
                    if (!Race.BRUJO.name().equals(cap.getRace())) return;

                    Vec3 hitPos = event.getRayTraceResult().m_82450_();
                    // Buscar entidades en 5.2 bloques desde el punto de impacto
                    List<LivingEntity> targets = potion.m_9236_().m_6443_(LivingEntity.class, new AABB(hitPos, hitPos).m_82400_(5.2), LivingEntity::m_6084_);

                    // The box query returns a cube of half-width 5.2, so its corners reach past
                    // 5.2 blocks. The squared-distance test below keeps only targets within the
                    // sphere (27.04 squared).
                    for (LivingEntity target : targets) {
                        if (target.m_20238_(hitPos) > 5.2 * 5.2) continue; // Asegurarse dist exacta (3D)

                        // Effects with a duration are reapplied at 1.5 times their length,
                        // truncated by the int cast: 45 becomes 67, 3600 becomes 5400.
                        for (MobEffectInstance effect : PotionUtils.m_43547_(potion.m_7846_())) {
                            if (effect.m_19544_().m_8093_()) {
                                // Los efectos instantáneos solo se aplican más allá de 4 bloques
                                if (target.m_20238_(hitPos) > 4.0 * 4.0) {
                                    // Because the squared distance must exceed 16, instant effects
                                    // reach only targets between 4 and 5.2 blocks away, always at
                                    // a factor of 1.0.
                                    effect.m_19544_().m_19461_(potion, thrower, target, effect.m_19564_(), 1.0);
                                }
                            } else {
                                // Efectos con duración se aplican con x1.5 de duración
                                target.m_147207_(new MobEffectInstance(effect.m_19544_(), (int)(effect.m_19557_() * 1.5), effect.m_19564_()), thrower);
                            }
                        }
                    }
                });
            }
        }
    }

    @SubscribeEvent
    public static void onVibration(VanillaGameEvent event) {
        // Only the game event f_157785_ caused by a player is considered; for an ARANA the whole
        // event is cancelled.
        if (event.getVanillaEvent() == GameEvent.f_157785_ && event.getCause() instanceof Player p) {
            p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                if (Race.ARANA.name().equals(cap.getRace())) {
                    event.setCanceled(true);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onStartEating(LivingEntityUseItemEvent.Start event) {
        // There is no side check here, so the use duration is forced to 1 on both sides whenever
        // m_41614_ is true for the item.
        if (event.getEntity() instanceof Player p && event.getItem().m_41614_()) {
            p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                if (Race.SLIME.name().equals(cap.getRace())) {
                    event.setDuration(1); // Ingesta casi instantánea
                }
            });
        }
    }

    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        // Unlike the start handler, this one runs only where f_46443_ is false, so the 2.0F heal
        // is applied once per finished item.
        if (event.getEntity() instanceof Player p && !p.m_9236_().f_46443_ && event.getItem().m_41614_()) {
            p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                if (Race.SLIME.name().equals(cap.getRace())) {
                    p.m_5634_(2.0F); // 1 corazón extra
                }
            });
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The current new speed is multiplied rather than the base speed, so a change made earlier
        // by another handler is scaled too; for example 2.0 becomes 10.0 when m_20069_ holds.
        Player p = event.getEntity();
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
            if (Race.AHOGADO.name().equals(cap.getRace()) && p.m_20069_()) {
                event.setNewSpeed(event.getNewSpeed() * 5.0f);
            }
        });
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // The charged-head deadline must be positive and at least the current m_46467_ value. This
        // test is inclusive, unlike the strict paralyze test. The killing damage must also be in
        // tag f_268415_.
        if (event.getEntity().getPersistentData().m_128454_("DranoToChargedHeadUntil") > 0
                && event.getEntity().getPersistentData().m_128454_("DranoToChargedHeadUntil") >= event.getEntity().m_9236_().m_46467_()
                && event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            Item headToDrop = null;
            // WitherSkeleton is tested before AbstractSkeleton because it is also an
            // AbstractSkeleton and would otherwise get the other head. Entity types not listed
            // leave headToDrop null, so nothing drops.
            if (event.getEntity() instanceof WitherSkeleton) headToDrop = Items.f_42679_;
            else if (event.getEntity() instanceof AbstractSkeleton) headToDrop = Items.f_42678_;
            else if (event.getEntity() instanceof Creeper) headToDrop = Items.f_42682_;
            else if (event.getEntity() instanceof Zombie) headToDrop = Items.f_42681_;
            else if (event.getEntity() instanceof Piglin) headToDrop = Items.f_260451_;

            if (headToDrop != null && !event.getEntity().m_9236_().f_46443_) {
                event.getEntity().m_19998_(headToDrop);
            }
        }

        // This block runs regardless of the head drop above. It needs a Player from m_7639_ on the
        // damage source and a victim that is a Monster.
        if (!event.getEntity().m_9236_().f_46443_ && event.getSource().m_7639_() instanceof Player killer
                && event.getEntity() instanceof Monster) {
            killer.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
                // The drop happens only when m_188503_(5) returns 0; a second call bounded by the
                // array length picks one of the four items, dropped at the dying entity.
                if (Race.BRUJO.name().equals(cap.getRace()) && killer.m_217043_().m_188503_(5) == 0) {
                    // Drop a random ingredient
                    Item[] ingredients = {Items.f_42592_, Items.f_42588_, Items.f_42586_, Items.f_42648_};
                    event.getEntity().m_19983_(new ItemStack(ingredients[killer.m_217043_().m_188503_(ingredients.length)]));
                }
            });
        }
    }
}
