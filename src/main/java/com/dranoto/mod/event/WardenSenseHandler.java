/*
 * Gives Warden-race players a noise sense and several passive perks. Game events, audible entity
 * sounds and sheep passing the m_29880_ check all go through noise(). For each Warden in range,
 * noise() records the source entity and the latest origin in a per-player State held in STATES. On
 * the END phase of a player tick, a Warden with pending entries whose pulse time has come gets
 * them filtered and emptied by snapshot(). The surviving ids are sent in a WardenEchoPacket, and
 * "warden_echo_until" is set. The same tick keeps a sculk speed modifier in step. hurt() scales
 * damage using WardenRageHandler's reduction, kills feed growSculk(), and clear() tears everything
 * down and sends a reset packet.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.WardenEchoPacket;
import com.dranoto.mod.race.Race;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class WardenSenseHandler {
    /**
     * Compared as squared distances (30*30 = 900) against both the noise origin and the source
     * entity, once when recorded and again in snapshot().
     */
    public static final int RANGE = 30;
    public static final int REVEAL_TICKS = 300;
    public static final int PULSE_INTERVAL = 10;
    public static final float DAMAGE_REDUCTION = .20F;
    public static final float KILL_HEAL = 2F;
    public static final double SCULK_SPEED = .50D;
    public static final UUID SPEED_ID = UUID.fromString("d1111111-0000-0000-0000-000000000026");

    /**
     * An entry is created in noise() only for Warden listeners, removed in clear(), and wiped on
     * server stop.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private WardenSenseHandler() {
    }

    /**
     * Also requires m_6084_() to be true and m_5833_() to be false. A player without the
     * capability counts as not a Warden.
     */
    public static boolean isWarden(Player p) {
        return p.m_6084_() && !p.m_5833_() && p.getCapability(RaceDataProvider.RACE_DATA)
                .map(d -> Race.WARDEN.name().equals(d.getRace())).orElse(false);
    }

    public static boolean sculk(BlockState s) {
        return s.m_60713_(Blocks.f_220855_) || s.m_60713_(Blocks.f_220857_) || s.m_60713_(Blocks.f_152500_)
                || s.m_60713_(Blocks.f_276595_) || s.m_60713_(Blocks.f_220858_) || s.m_60713_(Blocks.f_220856_);
    }

    public static void updateSpeed(Player p) {
        AttributeInstance attr = p.m_21051_(Attributes.f_22279_);
        if (attr == null)
            return;
        // Samples 0.05 below the bottom of the bounding box at the player's x/z, which reads the
        // block stood on rather than the one at the feet.
        BlockPos below = BlockPos.m_274561_(p.m_20185_(), p.m_20191_().f_82289_ - .05D, p.m_20189_());
        boolean boosted = isWarden(p) && p.m_20096_() && !p.m_20159_()
                && sculk(p.m_9236_().m_8055_(below));
        // The modifier is added only once; whenever any condition fails it is removed, so a former
        // Warden loses it on the next tick.
        if (boosted && attr.m_22111_(SPEED_ID) == null)
            attr.m_22118_(new AttributeModifier(SPEED_ID,
                    "warden_sculk_speed", SCULK_SPEED, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (!boosted)
            attr.m_22120_(SPEED_ID);
    }

    /**
     * Decay runs before damageReduction is read, so the reduction reflects current rage. An
     * overdue full-rage Warden decaying to 80 drops from 0.40 to 0.20, turning a 10-damage hit
     * into 8 instead of 6.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void hurt(LivingHurtEvent e) {
        if (e.getEntity().m_9236_().f_46443_)
            return;
        if (!(e.getEntity() instanceof ServerPlayer p) || !isWarden(p))
            return;
        if (LegendaryDefenseHandler.physicalOrExplosion(e.getSource())) {
            p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
                if (WardenRageHandler.decay(d, p.m_9236_().m_46467_())) {
                    WardenRageHandler.updateSpeed(p, d);
                    DranoToMod.syncToClient(p);
                }
                e.setAmount(e.getAmount() * (1F - WardenRageHandler.damageReduction(d)));
            });
        }
    }

    public static void noise(ServerLevel level, Vec3 origin, net.minecraft.world.entity.Entity source) {
        // A null cause from a game event ends here, as does a source in another level or one
        // failing the m_6084_/m_5833_ checks.
        if (source == null || source.m_9236_() != level || !source.m_6084_() || source.m_5833_())
            return;
        for (ServerPlayer p : level.m_6907_()) {
            if (source == p || !isWarden(p))
                continue;
            if (p.m_20182_().m_82557_(origin) > (double) RANGE * RANGE
                    || p.m_20280_(source) > (double) RANGE * RANGE)
                continue;
            State state = STATES.computeIfAbsent(p.m_20148_(), id -> new State());
            // Caps each listener at 256 distinct sources. A new source is dropped once the cap is
            // full, but an already tracked one still gets its origin refreshed.
            if (state.pending.size() >= 256 && !state.pending.containsKey(source))
                continue;
            // Keyed by entity, so repeated noise from one source keeps a single entry with the
            // newest origin in its original insertion order.
            state.pending.put(source, origin);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void vibration(VanillaGameEvent e) {
        if (e.getLevel() instanceof ServerLevel level) {
            noise(level, e.getEventPosition(), e.getCause());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void soundEntity(PlayLevelSoundEvent.AtEntity e) {
        // Only sounds with positive volume count as noise.
        if (e.getLevel() instanceof ServerLevel level && e.getSound() != null && e.getNewVolume() > 0F) {
            noise(level, e.getEntity().m_20182_(), e.getEntity());
        }
    }

    @SubscribeEvent
    public static void sheepEating(LivingEvent.LivingTickEvent e) {
        if (e.getEntity() instanceof Sheep sheep && sheep.m_9236_() instanceof ServerLevel level
                && sheep.f_19797_ % PULSE_INTERVAL == 0 && sheep.m_29880_(0F) > 0F) {
            noise(level, sheep.m_20182_(), sheep);
        }
    }

    public static boolean pending(Player p) {
        State state = STATES.get(p.m_20148_());
        return state != null && !state.pending.isEmpty();
    }

    /**
     * Rechecks each entry because the entity may have left the level, failed the liveness checks,
     * or moved out of range since it was recorded. The map is emptied even when every entry is
     * filtered out, and the packet's flag is false, unlike the true, empty reset packet from
     * clear().
     */
    public static WardenEchoPacket snapshot(ServerPlayer p) {
        State state = STATES.get(p.m_20148_());
        List<Integer> ids = new ArrayList<>();
        if (state != null) {
            for (Map.Entry<net.minecraft.world.entity.Entity, Vec3> entry : state.pending.entrySet()) {
                net.minecraft.world.entity.Entity target = entry.getKey();
                if (target == p || target.m_9236_() != p.m_9236_() || !target.m_6084_() || target.m_5833_())
                    continue;
                if (p.m_20280_(target) > (double) RANGE * RANGE)
                    continue;
                if (p.m_20182_().m_82557_(entry.getValue()) > (double) RANGE * RANGE)
                    continue;
                ids.add(target.m_19879_());
            }
            state.pending.clear();
        }
        return new WardenEchoPacket(false, List.copyOf(ids));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p))
            return;
        // Runs before the Warden check so the sculk modifier is removed from players who are no
        // longer Wardens.
        updateSpeed(p);
        if (!isWarden(p)) {
            clear(p);
            return;
        }
        State state = STATES.get(p.m_20148_());
        long now = p.m_9236_().m_46467_();
        if (state == null || state.pending.isEmpty() || now < state.nextPulse)
            return;
        // Throttles packets to one per PULSE_INTERVAL ticks. nextPulse starts at 0, so the first
        // pulse is immediate, and the slot is used up even when the snapshot ends up empty.
        state.nextPulse = now + PULSE_INTERVAL;
        WardenEchoPacket packet = snapshot(p);
        if (packet.targets().isEmpty())
            return;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> d.setTimer("warden_echo_until",
                now + REVEAL_TICKS));
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }

    public static void clear(ServerPlayer p) {
        AttributeInstance attr = p.m_21051_(Attributes.f_22279_);
        if (attr != null)
            attr.m_22120_(SPEED_ID);
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> d.setTimer("warden_echo_until", 0L));
        // tick calls this every tick for non-Wardens, so the reset packet goes out only when a
        // State actually existed, instead of every tick.
        if (STATES.remove(p.m_20148_()) != null)
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new WardenEchoPacket(true, List.of()));
    }

    /**
     * Honours the mob-griefing event. It scans the column under the victim, then +x, -x, +z and
     * -z, each from the start height down four more blocks. The first loaded, in-border block with
     * no block entity, tag f_215823_ and a sturdy top face becomes Blocks.f_220855_. A failed set
     * tries the next position.
     */
    public static boolean growSculk(ServerPlayer p, net.minecraft.world.entity.LivingEntity victim) {
        net.minecraft.server.level.ServerLevel level = p.m_284548_();
        if (victim.m_9236_() != level || !ForgeEventFactory.getMobGriefingEvent(level, p))
            return false;
        BlockPos center = BlockPos.m_274561_(victim.m_20185_(), victim.m_20191_().f_82289_ - .05D, victim.m_20189_());
        for (BlockPos offset : List.of(BlockPos.f_121853_, new BlockPos(1, 0, 0), new BlockPos(-1, 0, 0),
                new BlockPos(0, 0, 1), new BlockPos(0, 0, -1))) {
            for (int down = 0; down <= 4; down++) {
                BlockPos pos = center.m_121955_(offset).m_6625_(down);
                if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos))
                    continue;
                BlockState old = level.m_8055_(pos);
                if (old.m_155947_()
                        || !old.m_204336_(BlockTags.f_215823_)
                        || !old.m_60783_(level, pos, Direction.UP))
                    continue;
                BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
                if (!level.m_46597_(pos, Blocks.f_220855_.m_49966_()))
                    continue;
                // Undo the placement if another handler cancels it.
                if (ForgeEventFactory.onBlockPlace(p, snapshot, Direction.UP)) {
                    snapshot.restore(true, false);
                    // A cancelled placement restores the snapshot and stops the whole search
                    // instead of trying another spot.
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void kill(LivingDeathEvent e) {
        if (e.getEntity().m_9236_().f_46443_)
            return;
        if (!(e.getSource().m_7639_() instanceof ServerPlayer p) || !isWarden(p) || e.getEntity() == p)
            return;
        p.m_5634_(KILL_HEAL);
        growSculk(p, e.getEntity());
    }


    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { if (e.getEntity() instanceof ServerPlayer p) clear(p); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { if (e.getEntity() instanceof ServerPlayer p) clear(p); }
    @SubscribeEvent public static void death(LivingDeathEvent e) { if (e.getEntity() instanceof ServerPlayer p) clear(p); }
    /**
     * Clears the map directly without sending reset packets, so no State outlives the server.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { STATES.clear(); }

    private static final class State {
        /**
         * Maps each noisy entity to its latest origin; nextPulse is the earliest game time for the
         * next packet.
         */
        final Map<net.minecraft.world.entity.Entity, Vec3> pending = new LinkedHashMap<>();
        long nextPulse;
    }
}
