/*
 * Server-side handler for three mastery tracks, an Enderman dodge, a trident lightning strike and
 * the Ahogado beam ability. Kill events advance Enderman and Ahogado counters, and a kill by a
 * tracked lightning strike is credited back to the trident thrower through tags on the victim.
 * Poison effects feed a sliding window of distinct targets for each Arana player. The beam starts
 * in activateBeam or addBeamTarget, is stored in BEAMS, and is then driven by each player tick,
 * which deals damage, draws particles, resends the pose and ends the beam. POISONED and BEAMS are
 * static maps shared by every handler and emptied on logout or server stop.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.AllyZombie;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncDrownedBeamPosePacket;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/** Complete server authority for Spider lethal and Ahogado Rayo mastery. */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class OceanToxinMasteryHandler {
    /**
     * Ability id used as the key for the unlock check, the cooldown and the "ahogado_rayo_until"
     * timer naming.
     */
    public static final String BEAM = "ahogado_rayo";
    /**
     * Age in ticks at which a poison entry drops out of the window: an entry stamped at tick 100
     * is removed at tick 700, because 700 - 100 >= 600.
     */
    public static final int WINDOW = 600;
    public static final int DURATION = 100;
    /**
     * Counted from the beam's end, not its start, so a beam started at tick 1000 ends at 1100 and
     * can be recast from tick 2300.
     */
    public static final int COOLDOWN = 1200;
    /**
     * In blocks; it is compared as RANGE * RANGE (400) against squared distances.
     */
    public static final double RANGE = 20.0;
    /**
     * Arana player UUID to (poisoned target UUID to tick it was last poisoned); the inner map's
     * size is the lethal counter.
     */
    private static final Map<UUID, Map<UUID, Long>> POISONED = new HashMap<>();
    /**
     * At most one active beam per player, keyed by the caster's UUID.
     */
    private static final Map<UUID, Beam> BEAMS = new HashMap<>();

    private OceanToxinMasteryHandler() {}

    /**
     * False when the capability is absent; otherwise compares the stored race string with the enum
     * constant's name.
     */
    private static boolean race(Player p, Race race) {
        return p.getCapability(RaceDataProvider.RACE_DATA).map(cap -> race.name().equals(cap.getRace())).orElse(false);
    }

    /**
     * Uses only the horizontal offset from target to attacker and the target's yaw. A dot product
     * of at most -sqrt(0.5) means an angle of at least 135 degrees from the target's facing:
     * directly behind gives -1 and passes, directly beside gives 0 and fails. An attacker in the
     * same column returns false rather than normalising a zero vector.
     */
    public static boolean behind(LivingEntity attacker, LivingEntity target) {
        Vec3 offset = attacker.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (offset.m_82556_() < 1.0E-6) return false;
        Vec3 forward = Vec3.m_82498_(0.0F, target.m_146908_());
        return forward.m_82526_(offset.m_82541_()) <= -Math.sqrt(0.5);
    }

    /**
     * Runs at highest priority so the cancel lands before normal listeners. Only Enderman players
     * hit by a living cause are considered; arrows are always dodged, and other attacks are dodged
     * when a random float falls below 0.25, or 0.5 with enmity mastery.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void dodge(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        if (!(event.getEntity() instanceof Player p) || event.getSource().m_7639_() instanceof LivingEntity == false
                || !p.m_6084_() || p.m_7500_() || p.m_5833_()) return;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
            if (!Race.ENDERMAN.name().equals(cap.getRace())) return;
            if (!(event.getSource().m_7640_() instanceof AbstractArrow)
                    && p.m_217043_().m_188501_() >= (MasteryProgress.enmity(cap) ? 0.5F : 0.25F)) return;
            event.setCanceled(true);
            // Visual cue for the dodge, 24 particles around the player's body.
            if (p.m_9236_() instanceof ServerLevel sl) sl.m_8767_(ParticleTypes.f_123760_,
                    p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 24, 0.4, 0.7, 0.4, 0.1);
        });
    }

    /**
     * Lowest priority, so kills that another listener cancelled are never counted.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) return;
        Player killer = event.getSource().m_7639_() instanceof Player player ? player : null;
        CompoundTag credit = event.getEntity().getPersistentData();
        // With no player as cause, the kill falls to the owner tagged by trident(), but only if
        // the damage type matches and the tag's expiry tick (strike + 40) has not passed. The
        // owner lookup searches this level only, so a thrower elsewhere gets no credit.
        if (killer == null && event.getSource().m_276093_(DamageTypes.f_268450_)
                && credit.m_128403_("DranoToSeaLightningOwner")
                && credit.m_128454_("DranoToSeaLightningUntil") >= event.getEntity().m_9236_().m_46467_()) {
            killer = event.getEntity().m_9236_().m_46003_(credit.m_128342_("DranoToSeaLightningOwner"));
        }
        if (killer == null) return;
        Player p = killer;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
            String key = null;
            int goal = 0;
            // Only one key applies per kill; races other than these two leave key null and return.
            if (Race.ENDERMAN.name().equals(cap.getRace()) && event.getEntity() instanceof Endermite) {
                key = "enderman_mastery_enmity";
                goal = 10;
            }
            if (Race.AHOGADO.name().equals(cap.getRace())) {
                // Checked before Guardian because ElderGuardian is a Guardian subtype and would
                // otherwise count toward the wrong goal.
                if (event.getEntity() instanceof ElderGuardian) {
                    key = "drowned_mastery_sea_king";
                    goal = 3;
                } else if (event.getEntity() instanceof Guardian) {
                    key = "drowned_mastery_aquamperio";
                    goal = 15;
                }
            }
            if (key == null) return;
            // Completion is read before adding, so the message fires only on the kill that reaches
            // the goal: with goal 3, progress 2 becomes 3 and prints, while later kills start
            // already completed.
            boolean completed = MasteryProgress.progress(cap, key, goal) == goal;
            MasteryProgress.add(cap, key, goal, 1);
            if (!completed && MasteryProgress.progress(cap, key, goal) == goal) {
                p.m_5661_(Component.m_237115_("dranoto.mastery.new_complete"), false);
            }
            DranoToMod.syncToClient(p);
        });
    }

    /**
     * Projectile sources are replaced by their owner, so poison delivered by a shot or thrown
     * entity credits the shooter; self-inflicted poison is ignored.
     */
    @SubscribeEvent
    public static void poison(MobEffectEvent.Added event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getEffectInstance().m_19544_() != MobEffects.f_19614_) return;
        Entity source = event.getEffectSource();
        if (source instanceof Projectile projectile) source = projectile.m_19749_();
        if (source instanceof Player p && p != event.getEntity() && race(p, Race.ARANA)) {
            recordPoison(p, event.getEntity().m_20148_(), p.m_9236_().m_46467_());
        }
    }

    /**
     * Entries as old as WINDOW, or stamped later than now, are pruned before the insert. Poisoning
     * the same target again only refreshes its tick, so the counter counts distinct targets,
     * capped at 10. After completion the early return stops all further tracking.
     */
    public static void recordPoison(Player p, UUID target, long now) {
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
            if (!Race.ARANA.name().equals(cap.getRace()) || MasteryProgress.lethal(cap)) return;
            Map<UUID, Long> window = POISONED.computeIfAbsent(p.m_20148_(), key -> new HashMap<>());
            window.entrySet().removeIf(entry -> now - entry.getValue() >= WINDOW
                    || entry.getValue() > now);
            window.put(target, now);
            cap.setCounter("spider_mastery_lethal", Math.min(10, window.size()));
            if (MasteryProgress.lethal(cap)) {
                // After completion the window is dropped, and the lethal check at the top keeps it
                // from being rebuilt.
                POISONED.remove(p.m_20148_());
                p.m_5661_(Component.m_237115_("dranoto.mastery.new_complete"), false);
            }
            DranoToMod.syncToClient(p);
        });
    }

    /**
     * The beam's target rule: rejects anything OwnerCombatTargets.safe refuses, removed entities,
     * other levels, players the caster can't harm, creative or spectator players, the caster's own
     * pets and ally zombies, and Ravagers that RavagerPetHandler.owned reports. What remains must
     * be within 20 blocks and in line of sight.
     */
    private static boolean enemy(ServerPlayer p, LivingEntity target) {
        if (!OwnerCombatTargets.safe(p, target)
                || target.m_213877_() || target.m_9236_() != p.m_9236_()) return false;
        if (target instanceof Player other && (!p.m_7099_(other)
                || other.m_7500_() || other.m_5833_())) return false;
        if (target instanceof TamableAnimal pet && p.m_20148_().equals(pet.m_21805_())) return false;
        if (target instanceof AllyZombie ally && p.m_20148_().equals(ally.getOwnerId())) return false;
        if (target instanceof Ravager ravager && RavagerPetHandler.owned(ravager)) return false;
        return p.m_20280_(target) <= RANGE * RANGE && p.m_142582_(target);
    }

    /**
     * An expired beam is removed first so the cooldown applies; a live beam skips the cooldown so
     * extra targets can be added during it.
     */
    public static void activateBeam(ServerPlayer p) {
        if (!p.m_6084_() || p.m_5833_() || BerserkerHandler.blocked(p)
                || !race(p, Race.AHOGADO)) return;
        IRaceData data = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        if (data == null || !MasteryProgress.seas(data)
                || !data.isAbilityUnlocked(BEAM)) return;
        long now = p.m_9236_().m_46467_();
        Beam beam = BEAMS.get(p.m_20148_());
        if (beam != null && now >= beam.end) {
            BEAMS.remove(p.m_20148_());
            beam = null;
        }
        if (beam == null && now < data.getAbilityCooldown(BEAM)) {
            p.m_5661_(Component.m_237110_("dranoto.message.wait",
                    (data.getAbilityCooldown(BEAM) - now + 19) / 20), true);
            return;
        }

        // Casts a 20-block ray from the eyes; candidates come from the player's box stretched
        // along the look vector and inflated by 1. Each candidate's box, inflated by 0.15, is
        // clipped against the ray, and the nearest hit by squared distance wins.
        Vec3 start = p.m_146892_();
        Vec3 end = start.m_82549_(p.m_20154_().m_82490_(RANGE));
        LivingEntity selected = null;
        double nearest = RANGE * RANGE;
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82369_(p.m_20154_().m_82490_(RANGE)).m_82400_(1.0),
                e -> enemy(p, e))) {
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.15).m_82371_(start, end);
            if (hit.isPresent() && start.m_82557_(hit.get()) < nearest) {
                nearest = start.m_82557_(hit.get());
                selected = e;
            }
        }
        if (selected == null) {
            p.m_5661_(Component.m_237115_("dranoto.ocean.aim"), true);
            return;
        }
        addBeamTarget(p, selected);
    }

    /**
     * Public entry, so every condition is rechecked here. A stored beam from another level or past
     * its end is discarded. A new beam writes its end tick as the timer and end + COOLDOWN as the
     * cooldown, and sends the pose. Duplicate targets are ignored, and a fourth target only shows
     * the limit message.
     */
    public static void addBeamTarget(ServerPlayer p, LivingEntity target) {
        IRaceData data = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        long now = p.m_9236_().m_46467_();
        if (data == null || !race(p, Race.AHOGADO) || !p.m_6084_() || p.m_5833_()
                || BerserkerHandler.blocked(p) || !MasteryProgress.seas(data)
                || !data.isAbilityUnlocked(BEAM)
                || !enemy(p, target)) return;
        Beam beam = BEAMS.get(p.m_20148_());
        if (beam != null && (beam.level != p.m_9236_() || now >= beam.end)) {
            BEAMS.remove(p.m_20148_());
            beam = null;
        }
        if (beam == null) {
            if (now < data.getAbilityCooldown(BEAM)) return;
            beam = new Beam(p, now);
            BEAMS.put(p.m_20148_(), beam);
            data.setTimer("ahogado_rayo_until", beam.end);
            data.setAbilityCooldown(BEAM, beam.end + COOLDOWN);
            sendPose(beam);
        }
        if (beam.targets.containsKey(target.m_20148_())) return;
        if (beam.targets.size() >= 3) {
            p.m_5661_(Component.m_237115_("dranoto.ocean.limit"), true);
            return;
        }
        // The stored tick is the next damage time; setting it to now makes the first hit due on
        // the next tick pass.
        beam.targets.put(target.m_20148_(), now);
        // Effects last for the beam's remaining time: a target added at tick 1040 of a beam ending
        // at 1100 gets 60 ticks.
        applyBeamEffects(p, target, (int) (beam.end - now));
        DranoToMod.syncToClient(p);
    }

    private static void applyBeamEffects(ServerPlayer p, LivingEntity target, int ticks) {
        if (ticks <= 0) return;
        target.m_147207_(new MobEffectInstance(MobEffects.f_19597_,
                ticks, 0), p);
        target.m_147207_(new MobEffectInstance(MobEffects.f_19599_,
                ticks, 0), p);
    }

    /**
     * Lowest priority, so only hurts that survive other listeners count. The persistent flag on
     * the trident limits it to one bolt, even across several hits, and it is set before the bolt
     * is created. The victim is tagged with the thrower and an expiry 40 ticks ahead so killed()
     * can credit a lightning kill.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void trident(LivingHurtEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0.0F || event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getSource().m_7640_() instanceof ThrownTrident trident)
                || !(trident.m_19749_() instanceof ServerPlayer p) || !race(p, Race.AHOGADO)) return;
        if (!p.getCapability(RaceDataProvider.RACE_DATA).map(MasteryProgress::seas).orElse(false)
                || !enemyLightning(p, event.getEntity())
                || trident.getPersistentData().m_128471_("DranoToSeaLightning")) return;
        trident.getPersistentData().m_128379_("DranoToSeaLightning", true);
        LightningBolt bolt = EntityType.f_20465_.m_20615_(p.m_284548_());
        if (bolt != null) {
            bolt.m_20219_(event.getEntity().m_20182_());
            bolt.m_20879_(p);
            event.getEntity().getPersistentData().m_128362_(
                    "DranoToSeaLightningOwner", p.m_20148_());
            event.getEntity().getPersistentData().m_128356_(
                    "DranoToSeaLightningUntil", p.m_9236_().m_46467_() + 40);
            p.m_284548_().m_7967_(bolt);
        }
    }

    /**
     * Looser than enemy(): there are no range, sight, level or ownership checks, only
     * OwnerCombatTargets.safe and the player rules.
     */
    private static boolean enemyLightning(ServerPlayer p, LivingEntity target) {
        return OwnerCombatTargets.safe(p, target)
                && (!(target instanceof Player other) || (p.m_7099_(other)
                        && !other.m_7500_() && !other.m_5833_()));
    }

    /**
     * Runs once per tick at END, on the server only. While the player is an alive Arana the window
     * is pruned; otherwise it is dropped. The counter is rewritten and synced only when it differs
     * from the window size, and a leftover counter with no window is reset to 0 unless lethal is
     * complete.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        IRaceData data = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        if (data == null) return;
        long now = p.m_9236_().m_46467_();

        Map<UUID, Long> window = POISONED.get(p.m_20148_());
        if (window != null) {
            if (race(p, Race.ARANA) && p.m_6084_()) {
                window.entrySet().removeIf(entry -> now - entry.getValue() >= WINDOW
                        || entry.getValue() > now);
            } else {
                POISONED.remove(p.m_20148_());
                window.clear();
            }
            if (!MasteryProgress.lethal(data)
                    && MasteryProgress.progress(data, "spider_mastery_lethal", 10) != window.size()) {
                data.setCounter("spider_mastery_lethal", window.size());
                DranoToMod.syncToClient(p);
            }
        } else if (!MasteryProgress.lethal(data)
                && data.getCounter("spider_mastery_lethal") > 0) {
            data.setCounter("spider_mastery_lethal", 0);
            DranoToMod.syncToClient(p);
        }

        // The beam ends on death, spectating, a race change, a level change or expiry; the client
        // pose is cleared and the timer zeroed.
        Beam beam = BEAMS.get(p.m_20148_());
        if (beam == null) return;
        if (!p.m_6084_() || p.m_5833_() || !race(p, Race.AHOGADO)
                || beam.level != p.m_9236_() || now >= beam.end) {
            BEAMS.remove(p.m_20148_());
            stopPose(p);
            data.setTimer("ahogado_rayo_until", 0L);
            DranoToMod.syncToClient(p);
            return;
        }
        // Resends the pose every 20 ticks counted from the beam's start, so late or drifted
        // clients resync.
        if ((now - beam.start) % 20 == 0) sendPose(beam);
        // Targets that can't be found in the beam's level, or that stop qualifying as enemies, are
        // skipped but kept, so they take damage again if they become valid. Each valid target
        // takes 5 damage, then waits 20 ticks.
        for (Map.Entry<UUID, Long> entry : beam.targets.entrySet()) {
            Entity entity = beam.level.m_8791_(entry.getKey());
            if (!(entity instanceof LivingEntity target) || !enemy(p, target)) continue;
            if (now >= entry.getValue()) {
                target.m_6469_(new BeamDamageSource(p), 5.0F);
                entry.setValue(now + 20);
            }
            if (now % 4 == 0) {
                Vec3 a = p.m_146892_();
                Vec3 b = target.m_20191_().m_82399_();
                Vec3 delta = b.m_82546_(a);
                // About three points per block, never fewer than 2 segments: a target 5 blocks
                // away gives ceil(15) = 15 segments, or 16 points, each drawing two particles.
                int points = Math.max(2, (int) Math.ceil(delta.m_82553_() * 3.0));
                for (int i = 0; i <= points; i++) {
                    Vec3 point = a.m_82549_(delta.m_82490_(i / (double) points));
                    beam.level.m_8767_(ParticleTypes.f_123795_,
                            point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
                    beam.level.m_8767_(new DustParticleOptions(
                                    new Vector3f(0.25F, 0.9F, 0.65F), 0.8F),
                            point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Reuses the damage type of a source built from the player's damage sources, with the player
     * as both direct and causing entity, and also reports membership in one extra damage-type tag.
     */
    private static final class BeamDamageSource extends DamageSource {
        BeamDamageSource(ServerPlayer p) {
            super(p.m_269291_().m_269104_(p, p).m_269150_(), p, p);
        }

        @Override public boolean m_269533_(TagKey<DamageType> tag) {
            return DamageTypeTags.f_273918_.equals(tag) || super.m_269533_(tag);
        }
    }

    /**
     * Packs the elapsed and remaining ticks, each clamped at 0 so a stale beam never sends
     * negatives.
     */
    private static SyncDrownedBeamPosePacket posePacket(Beam beam) {
        long now = beam.player.m_9236_().m_46467_();
        return new SyncDrownedBeamPosePacket(
                beam.player.m_20148_(),
                (int) Math.max(0, now - beam.start),
                (int) Math.max(0, beam.end - now));
    }

    private static void sendPose(Beam beam) {
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> beam.player),
                posePacket(beam));
    }

    /**
     * Zero elapsed and zero remaining tells clients the pose has ended.
     */
    private static void stopPose(ServerPlayer p) {
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                new SyncDrownedBeamPosePacket(p.m_20148_(), 0, 0));
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)
                || !(event.getTarget() instanceof ServerPlayer caster)) return;
        Beam beam = BEAMS.get(caster.m_20148_());
        if (beam != null && beam.level == caster.m_9236_()
                && caster.m_9236_().m_46467_() < beam.end) {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                    posePacket(beam));
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        POISONED.remove(id);
        if (BEAMS.remove(id) != null && event.getEntity() instanceof ServerPlayer p) stopPose(p);
        event.getEntity().getCapability(RaceDataProvider.RACE_DATA).ifPresent(cap -> {
            cap.setTimer("ahogado_rayo_until", 0L);
            if (!MasteryProgress.lethal(cap)) cap.setCounter("spider_mastery_lethal", 0);
        });
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        POISONED.clear();
        BEAMS.clear();
    }

    /**
     * Beam state: level is captured at start and compared on later ticks. targets maps a target
     * UUID to its next damage tick, with insertion order kept.
     */
    private static final class Beam {
        final ServerPlayer player;
        final ServerLevel level;
        final long start;
        final long end;
        final Map<UUID, Long> targets = new LinkedHashMap<>();

        Beam(ServerPlayer player, long now) {
            this.player = player;
            this.level = player.m_284548_();
            this.start = now;
            this.end = now + DURATION;
        }
    }
}
