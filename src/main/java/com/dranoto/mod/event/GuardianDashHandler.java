/*
 * Runs two race abilities on the server: a Golem's guard link that moves part of the damage a
 * nearby villager or player takes onto the Golem, and a Wither's short dash that hits entities on
 * its path. Static maps keyed by player UUID hold active links, held dash keys and running dashes.
 * Per-player ticks end stale links, advance dashes and reset leftover capability timers. Logout,
 * dimension change, death and server stop all remove entries so no map keeps a player after they
 * leave.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Authoritative Golem Guardian redirection and Wither Dash movement, collision and cleanup. */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class GuardianDashHandler {
    public static final String GUARD = "golem_guardian";
    public static final String DASH = "wither_dash";
    /**
     * Durations are in ticks at 20 per second, so both guard values are 1200 ticks and the dash
     * cooldown is 400.
     */
    public static final int GUARD_TICKS = 60 * 20;
    public static final int GUARD_COOLDOWN = 60 * 20;
    public static final int DASH_TICKS = 8;
    public static final int DASH_COOLDOWN = 20 * 20;
    public static final double GUARD_RANGE = 12.0D;
    public static final double DASH_DISTANCE = 5.0D;
    public static final double DASH_RADIUS = 2.0D;
    public static final double DASH_KNOCKBACK = 0.8D;
    public static final float SHARE = 0.3F;
    public static final float PHYSICAL_REDUCTION = 0.25F;
    public static final float DASH_DAMAGE = 15.0F;

    /**
     * Each owner has at most one link, since a new bind replaces the old entry under the same
     * UUID.
     */
    private static final Map<UUID, Link> LINKS = new HashMap<>();
    /**
     * Players whose dash key is held down, so holding the key starts only one dash until it is
     * released.
     */
    private static final Set<UUID> PRESSES = new HashSet<>();
    private static final Map<UUID, Dash> DASHES = new HashMap<>();

    private GuardianDashHandler() {
    }

    /**
     * Compares the race stored in the capability with the enum constant's name, and returns false
     * when the capability is absent.
     */
    private static boolean race(Player p, Race r) {
        return p.getCapability(RaceDataProvider.RACE_DATA)
                .map(cap -> r.name().equals(cap.getRace())).orElse(false);
    }

    /**
     * Every ability entry point requires three player-state checks to pass and
     * BerserkerHandler.blocked to be false.
     */
    private static boolean usable(ServerPlayer p) {
        return p.m_6084_() && !p.m_5833_() && !p.m_20159_() &&
                !BerserkerHandler.blocked(p);
    }

    /**
     * Picks the guard target by casting a segment GUARD_RANGE blocks along the look vector and
     * keeping the villager or eligible player whose slightly inflated box it enters nearest the
     * eye.
     */
    public static void protect(ServerPlayer p) {
        if (!race(p, Race.GOLEM) || !usable(p)) return;
        IRaceData d = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        long now = p.m_9236_().m_46467_();
        if (d == null || !d.isAbilityUnlocked(GUARD) || now < d.getAbilityCooldown(GUARD)) return;
        Vec3 eye = p.m_146892_();
        Vec3 end = eye.m_82549_(p.m_20154_().m_82490_(GUARD_RANGE));
        LivingEntity best = null;
        // Starts at the squared range (144), so only hits closer than 12 blocks can replace it.
        double bestD = GUARD_RANGE * GUARD_RANGE;
        // The search box is the player's box stretched along the full look vector and grown by one
        // block, covering every point the ray can reach.
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82369_(p.m_20154_().m_82490_(GUARD_RANGE)).m_82400_(1.0D),
                e -> e != p && e.m_6084_() && (e instanceof Villager ||
                        (e instanceof Player q && !q.m_5833_() && !q.m_7500_())))) {
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.2D).m_82371_(eye, end);
            if (hit.isPresent() && eye.m_82557_(hit.get()) < bestD &&
                    p.m_20280_(e) <= GUARD_RANGE * GUARD_RANGE && p.m_142582_(e)) {
                bestD = eye.m_82557_(hit.get());
                best = e;
            }
        }
        // Sends the aim message and binds nothing when no candidate was hit, so no cooldown is
        // spent.
        if (best == null) {
            p.m_5661_(Component.m_237115_("dranoto.guardian.aim"), true);
            return;
        }
        bind(p, best);
    }

    /**
     * Repeats every eligibility check from protect, so any caller gets the same rules for race,
     * target type, level, range and the p.m_142582_ check.
     */
    public static void bind(ServerPlayer p, LivingEntity target) {
        if (!race(p, Race.GOLEM) || !usable(p) || target == p || !target.m_6084_() ||
                target.m_9236_() != p.m_9236_() || !(target instanceof Player ||
                target instanceof Villager) ||
                target instanceof Player q && (q.m_7500_() || q.m_5833_()) ||
                p.m_20280_(target) > GUARD_RANGE * GUARD_RANGE || !p.m_142582_(target)) return;
        IRaceData d = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        long now = p.m_9236_().m_46467_();
        if (d == null || !d.isAbilityUnlocked(GUARD) || now < d.getAbilityCooldown(GUARD)) return;
        LINKS.put(p.m_20148_(), new Link(p, target, now + GUARD_TICKS));
        d.setTimer(GUARD + "_until", now + GUARD_TICKS);
        // Cooldown runs from the bind, so a link that lasts its full 1200 ticks leaves the ability
        // ready 2400 ticks after binding.
        d.setAbilityCooldown(GUARD, now + GUARD_TICKS + GUARD_COOLDOWN);
        p.m_5661_(Component.m_237110_("dranoto.guardian.marked", target.m_5446_()), true);
        DranoToMod.syncToClient(p);
    }

    public static boolean linked(ServerPlayer p) {
        return LINKS.containsKey(p.m_20148_());
    }

    /**
     * True only when the source has none of the three excluded tags and either comes from a living
     * entity or carries the fourth tag.
     */
    public static boolean physical(DamageSource s) {
        return !s.m_269533_(DamageTypeTags.f_268490_) && !s.m_269533_(DamageTypeTags.f_268745_) &&
                !s.m_269533_(DamageTypeTags.f_268415_) &&
                (s.m_7640_() instanceof LivingEntity || s.m_269533_(DamageTypeTags.f_268524_));
    }

    /**
     * LOW priority lets most other hurt handlers change the amount first; a Golem then takes 75
     * percent, e.g. 8 becomes 6.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void hurt(LivingHurtEvent e) {
        if (e.getEntity().m_9236_().f_46443_ || !(e.getEntity() instanceof Player p)) return;
        if (race(p, Race.GOLEM) && physical(e.getSource()))
            e.setAmount(e.getAmount() * (1.0F - PHYSICAL_REDUCTION));
    }

    /**
     * LOWEST priority works on the final amount after other handlers; sources with the excluded
     * tag and non-positive amounts are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent e) {
        if (e.getEntity().m_9236_().f_46443_ || e.getAmount() <= 0 || e.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        // When several Golems guard the same target, the nearest valid owner in range takes the
        // share, with the owner UUID breaking ties so the choice is stable.
        Link l = LINKS.values().stream().filter(x -> x.target == e.getEntity() && valid(x) &&
                        x.owner.m_20280_(x.target) <= GUARD_RANGE * GUARD_RANGE)
                .min(Comparator.<Link>comparingDouble(x -> x.owner.m_20280_(x.target))
                        .thenComparing(x -> x.owner.m_20148_())).orElse(null);
        if (l == null) return;
        // SHARE moves 30 percent: a 10-damage hit leaves 7 on the target and takes 3 from the
        // owner's health directly.
        float moved = e.getAmount() * SHARE;
        e.setAmount(e.getAmount() - moved);
        l.owner.m_21231_().m_289194_(e.getSource(), moved);
        l.owner.m_21153_(l.owner.m_21223_() - moved);
        l.owner.m_9236_().m_7605_(l.owner, (byte) 2);
        // Cleanup runs before the owner's death is triggered, so the owner's own link is already
        // gone when the death handler runs; endGuard returns early on a second call.
        if (l.owner.m_21223_() <= 0.0F) {
            cleanup(l.owner);
            l.owner.m_6667_(e.getSource());
        }
    }

    /**
     * A link stays valid only while both ends pass the liveness checks, share a level, the owner
     * is still a Golem and the until tick lies ahead.
     */
    private static boolean valid(Link l) {
        return l.owner.m_6084_() && !l.owner.m_213877_() && race(l.owner, Race.GOLEM) &&
                l.target.m_6084_() && !l.target.m_213877_() && l.target.m_9236_() == l.owner.m_9236_() &&
                l.until > l.owner.m_9236_().m_46467_();
    }

    /**
     * Ending early sets the cooldown to a full GUARD_COOLDOWN from now, replacing the longer one
     * set at bind; a missing entry makes this a no-op.
     */
    private static void endGuard(ServerPlayer p) {
        if (LINKS.remove(p.m_20148_()) == null) return;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            long now = p.m_9236_().m_46467_();
            d.setTimer(GUARD + "_until", 0L);
            d.setAbilityCooldown(GUARD, now + GUARD_COOLDOWN);
        });
        DranoToMod.syncToClient(p);
    }

    /**
     * Edge-triggered: releasing clears the held mark, and a press starts a dash only if the UUID
     * was not already in PRESSES.
     */
    public static void input(ServerPlayer p, boolean down) {
        if (!down) {
            PRESSES.remove(p.m_20148_());
            return;
        }
        if (race(p, Race.WITHER) && usable(p) && PRESSES.add(p.m_20148_())) startDash(p);
    }

    public static boolean dashing(ServerPlayer p) {
        return DASHES.containsKey(p.m_20148_());
    }

    /**
     * Requires the ability unlocked and off cooldown and no dash already running for this player.
     */
    public static void startDash(ServerPlayer p) {
        if (!race(p, Race.WITHER) || !usable(p) || dashing(p)) return;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            long now = p.m_9236_().m_46467_();
            if (!d.isAbilityUnlocked(DASH) || now < d.getAbilityCooldown(DASH)) return;
            Dash dash = new Dash(p);
            // Rejects a direction whose squared length is under 0.5, so a dash starts only with a
            // usable horizontal heading.
            if (dash.direction.m_82556_() < 0.5D) return;
            DASHES.put(p.m_20148_(), dash);
            d.setTimer(DASH + "_until", now + DASH_TICKS);
            // Set at start to 408 ticks ahead; endDash later resets it to 400 ticks from the end.
            d.setAbilityCooldown(DASH, now + DASH_TICKS + DASH_COOLDOWN);
            DranoToMod.syncToClient(p);
        });
    }

    private static void endDash(ServerPlayer p) {
        if (DASHES.remove(p.m_20148_()) == null) return;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            d.setTimer(DASH + "_until", 0L);
            d.setAbilityCooldown(DASH, p.m_9236_().m_46467_() + DASH_COOLDOWN);
        });
        // Zeroing velocity on end stops leftover dash motion from carrying the player on.
        p.m_20256_(Vec3.f_82478_);
        DranoToMod.syncToClient(p);
    }

    /**
     * Advances one dash tick: checks the path, moves the player, damages entities in reach, then
     * ends the dash after DASH_TICKS steps.
     */
    private static void moveDash(Dash dash) {
        ServerPlayer p = dash.player;
        if (!usable(p) || !race(p, Race.WITHER) || p.m_9236_() != dash.level) { endDash(p); return; }
        Vec3 start = p.m_20182_();
        // Each tick moves DASH_DISTANCE / DASH_TICKS, 5 / 8 = 0.625 blocks, so sub-steps test
        // 0.125-block increments.
        Vec3 delta = dash.direction.m_82490_(DASH_DISTANCE / DASH_TICKS);
        // Sweep the step in five sub-steps so thin walls are not skipped
        for (int s = 1; s <= 5; s++) {
            AABB box = p.m_20191_().m_82383_(delta.m_82490_(s / 5.0));
            // Any blocked sub-step or one outside the world border ends the dash without moving
            // this tick.
            if (!p.m_9236_().m_45756_(p, box) || !p.m_9236_().m_6857_().m_61935_(box)) {
                endDash(p);
                return;
            }
        }
        // Only x and z change; y stays at the start height.
        p.f_8906_.m_9774_(start.f_82479_ + delta.f_82479_, start.f_82480_, start.f_82481_ + delta.f_82481_, p.m_146908_(), p.m_146909_());
        p.m_20256_(Vec3.f_82478_);
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(DASH_RADIUS),
                e -> e != p && e.m_6084_())) {
            // Skips entities OwnerCombatTargets.safe rejects and pets that return true from
            // pet.m_21830_(p).
            if (!OwnerCombatTargets.safe(p, e) || e instanceof TamableAnimal pet &&
                    pet.m_21830_(p)) continue;
            // Other players are hit only when they pass the mode checks, p.m_7099_(q) holds and
            // the server-side m_129799_ check passes.
            if (e instanceof Player q && (q.m_7500_() || q.m_5833_() || !p.m_7099_(q) ||
                    !p.f_8924_.m_129799_())) continue;
            // The hit set lets each entity be damaged once per dash even while it stays in the
            // radius across several ticks.
            if (e.m_20191_().m_272282_(p.m_20182_()) > DASH_RADIUS * DASH_RADIUS ||
                    !p.m_142582_(e) || !dash.hit.add(e.m_20148_())) continue;
            // Knockback is applied only when the damage call returns true, using the negated dash
            // direction.
            if (e.m_6469_(p.m_269291_().m_269075_(p), DASH_DAMAGE))
                e.m_147240_(DASH_KNOCKBACK, -dash.direction.f_82479_, -dash.direction.f_82481_);
        }
        p.m_284548_().m_8767_(ParticleTypes.f_123746_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 6, .3, .5, .3, .02);
        if (++dash.ticks >= DASH_TICKS) endDash(p);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        // Runs at the END phase on server players only; the guard check comes first so an invalid
        // link is dropped before this tick's other work.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        Link l = LINKS.get(p.m_20148_());
        if (l != null && !valid(l)) endGuard(p);
        if (!race(p, Race.WITHER) || !usable(p)) PRESSES.remove(p.m_20148_());
        Dash dash = DASHES.get(p.m_20148_());
        if (dash != null) moveDash(dash);

        // Clears a leftover timer when no matching map entry exists, such as after stop cleared
        // the maps, and starts the normal cooldown; the client is synced once if either changed.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            boolean changed = false;
            if (!LINKS.containsKey(p.m_20148_()) && d.getTimer(GUARD + "_until") > 0L) {
                d.setTimer(GUARD + "_until", 0L);
                d.setAbilityCooldown(GUARD, p.m_9236_().m_46467_() + GUARD_COOLDOWN);
                changed = true;
            }
            if (!DASHES.containsKey(p.m_20148_()) && d.getTimer(DASH + "_until") > 0L) {
                d.setTimer(DASH + "_until", 0L);
                d.setAbilityCooldown(DASH, p.m_9236_().m_46467_() + DASH_COOLDOWN);
                changed = true;
            }
            if (changed) DranoToMod.syncToClient(p);
        });
    }

    /**
     * Ends the player's own guard and dash, then every link targeting them; iterating a copy lets
     * endGuard remove entries during the loop.
     */
    public static void cleanup(ServerPlayer p) {
        endGuard(p);
        endDash(p);
        PRESSES.remove(p.m_20148_());
        for (Link l : new ArrayList<>(LINKS.values())) if (l.target == p) endGuard(l.owner);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) cleanup(p);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) cleanup(p);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) cleanup(p);
        // Runs for any dying entity, so links to a dead villager end as well as links to players.
        for (Link l : new ArrayList<>(LINKS.values())) if (l.target == e.getEntity()) endGuard(l.owner);
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent e) {
        LINKS.clear();
        DASHES.clear();
        PRESSES.clear();
    }

    /**
     * until is the tick after which valid treats the link as expired.
     */
    private record Link(ServerPlayer owner, LivingEntity target, long until) {
    }

    private static final class Dash {
        final ServerPlayer player;
        final Vec3 direction;
        final Set<UUID> hit = new HashSet<>();
        /**
         * The level at dash start; moveDash ends the dash if the player is found in another level.
         */
        final ServerLevel level;
        int ticks;

        Dash(ServerPlayer p) {
            player = p;
            level = p.m_284548_();
            direction = p.m_20154_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        }
    }
}
