// Stand-in for Minecraft's Level: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A level: its entities (a list), block states by position (air where none is set), block
 * entities, scheduled block ticks, game time and one biome. No physics, lighting or sound.
 */
public class Level implements LevelReader {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = new RandomSource();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    private final List<ScheduledTick> ticks = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder border = new WorldBorder();
    private DamageSources damageSources;
    private long gameTime;
    /** Host-only: whether it rains. */
    public boolean raining;
    /** Host-only: the biome everywhere in this level (plains at 0.8 unless set). */
    public Holder<Biome> biome = new Holder.Reference<>(Biomes.f_48202_, new Biome(0.8F));

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    public Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide) {
        this.dimension = dimension;
        this.registries = registries;
        this.f_46443_ = clientSide;
    }

    /** Same as f_46443_, under the name one mod file calls. */
    public boolean isClientSide() { return f_46443_; }

    // Time, rules, registries

    public long m_46467_() { return gameTime; }

    /** Host-only: sets the game time. */
    public void setGameTime(long time) { gameTime = time; }

    /** Host-only: one tick: game time goes up by one, then due block ticks run (on a server level). */
    public void tickTime() {
        gameTime++;
        if (!(this instanceof ServerLevel server)) return;
        List<ScheduledTick> due = new ArrayList<>();
        synchronized (ticks) {
            ticks.removeIf(t -> t.due <= gameTime && due.add(t));
        }
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos);
            if (state.m_60713_(t.block)) t.block.m_213897_(state, server, t.pos, f_46441_);
        }
    }

    /** Day while the time of day is under 13000 of 24000. */
    public boolean m_46461_() { return gameTime % 24000 < 13000; }

    public boolean m_46462_() { return !m_46461_(); }

    public boolean m_46758_(BlockPos pos) { return raining && m_45527_(pos); }

    public GameRules m_46469_() { return gameRules; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public RegistryAccess m_9598_() { return registries; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registries);
        return damageSources;
    }

    @Nullable public MinecraftServer m_7654_() { return null; }

    public WorldBorder m_6857_() { return border; }

    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    // Entities

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return true;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    /** Host-only: every entity in the level; removed ones are dropped first. */
    public List<Entity> entities() {
        entities.removeIf(Entity::m_213877_);
        return entities;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    @Nullable
    public Entity m_6815_(int id) {
        return entities().stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    @Nullable
    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public List<? extends Player> m_6907_() {
        return entities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // Blocks

    @Override
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /** Sets the state and calls the new block's onPlace (m_6807_); air is not stored. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!old.m_60713_(state.m_60734_())) blockEntities.remove(pos);
        state.m_60734_().m_6807_(state, this, pos, old, false);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) { return m_46597_(pos, Blocks.f_50016_.m_49966_()); }

    public boolean m_46805_(BlockPos pos) { return true; }

    /** Host-only: tells each set block whose cell the entity's box overlaps that the entity is inside it. */
    public void entityInsideBlocks(Entity entity) {
        AABB box = entity.m_20191_();
        blocks.forEach((pos, state) -> {
            if (cube(pos).m_82381_(box)) state.m_60734_().entityInside(state, this, pos, entity);
        });
    }

    @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Host-only: places a block entity at its position (setBlockEntity). */
    public void m_151523_(BlockEntity entity) { blockEntities.put(entity.m_58899_(), entity); }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        synchronized (ticks) {
            ticks.add(new ScheduledTick(pos, block, gameTime + delay));
        }
    }

    /** True when nothing but air is above pos. */
    public boolean m_45527_(BlockPos pos) {
        return blocks.keySet().stream().noneMatch(p -> p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_()
                && p.m_123342_() > pos.m_123342_());
    }

    private static AABB cube(BlockPos p) {
        return new AABB(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1);
    }

    private Map<BlockPos, BlockState> solid() {
        Map<BlockPos, BlockState> solid = new HashMap<>(blocks);
        solid.values().removeIf(s -> !s.m_60734_().collides());
        return solid;
    }

    /** True when no colliding block overlaps the box (entities are not counted). */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        return solid().keySet().stream().noneMatch(p -> cube(p).m_82381_(box));
    }

    /** The first colliding block cube on the ray, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from, to = context.to;
        BlockPos best = null;
        Vec3 bestAt = null;
        for (BlockPos p : solid().keySet()) {
            Optional<Vec3> at = cube(p).m_82371_(from, to);
            if (at.isPresent() && (bestAt == null || from.m_82557_(at.get()) < from.m_82557_(bestAt))) {
                best = p;
                bestAt = at.get();
            }
        }
        if (best == null) return new BlockHitResult(to, nearest(from.m_82546_(to)), BlockPos.m_274446_(to), true);
        Vec3 c = cube(best).m_82399_();
        return new BlockHitResult(bestAt, nearest(bestAt.m_82546_(c)), best, false);
    }

    /** The face whose normal is closest to the vector. */
    private static Direction nearest(Vec3 v) {
        Direction best = Direction.UP;
        double most = Double.NEGATIVE_INFINITY;
        for (Direction d : Direction.values()) {
            double dot = v.m_82526_(Vec3.m_82528_(d.m_122436_()));
            if (dot > most) {
                most = dot;
                best = d;
            }
        }
        return best;
    }

    // Effects without a stand-in: sound, level events, explosions

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_46796_(int event, BlockPos pos, int data) {
    }

    /** Host-only: the explosions set off in this level, in order; they break and hurt nothing. */
    public final List<Blast> explosions = new CopyOnWriteArrayList<>();

    public record Blast(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) { }

    public void m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new Blast(source, x, y, z, radius, false, interaction));
    }

    public void m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explosions.add(new Blast(source, x, y, z, radius, fire, interaction));
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
