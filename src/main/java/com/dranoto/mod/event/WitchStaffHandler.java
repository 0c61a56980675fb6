/*
 * Runs the server side of a witch staff for players whose race data is BRUJO and who hold a
 * WitchStaffItem. Clients choose a spell index with action, and cast starts one of three paths: a
 * channelled hex on an aimed target, a timed circle around the caster, or a thrown harmful potion.
 * The channels, circles, stuns and sharing bonds are kept in static collections, and tick advances
 * them at the end of every server tick. The other event handlers cancel actions of stunned
 * entities, break channels on damage, and drop a player's state on logout, dimension change, death
 * or server stop. Hexed mobs save their stun in persistent data so loaded can restore it when they
 * join a level again.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.item.WitchStaffItem;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.WitchStaffStatePacket;
import com.dranoto.mod.race.AbilityEffects;
import com.dranoto.mod.race.HexRestraint;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitchStaffRules;
import com.dranoto.mod.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered with the Forge event bus under mod id dranoto, so every static method marked
 * SubscribeEvent below is called for its event without being registered by hand.
 */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class WitchStaffHandler
{
    /**
     * Counter key in the race data that holds the chosen spell as an index into
     * WitchStaffRules.SPELLS. action writes it and the cast path of action reads it.
     */
    public static final String SELECTED = "witch_staff_selected";

    /**
     * At most one channel per caster UUID, because put replaces any earlier one. Having an entry
     * here is what channeling tests, and tick, interrupt or cleanup remove it.
     */
    private static final Map<UUID, Channel> CHANNELS = new HashMap<>();
    /**
     * Nothing limits how many circles one caster may have at a time. Each stays listed until tick
     * sees it expire or its caster become invalid, or until cleanup or stop.
     */
    private static final List<Circle> CIRCLES = new ArrayList<>();
    /**
     * Keyed by the target's UUID, but the Stun also keeps the entity object, and lookups compare
     * it with ==, so a different entity object with the same UUID is treated as not stunned.
     */
    private static final Map<UUID, Stun> STUNS = new HashMap<>();
    /**
     * Directed bonds from a witch to another entity, mapped to the tick at which they end.
     * Long.MAX_VALUE means the bond has no end.
     */
    private static final Map<Bond, Long> BONDS = new HashMap<>();
    /**
     * Set while circle gives its own effects, so effect ignores those additions. Without it, the
     * circle's own regeneration would drop the target from the circle's tracking set and record an
     * extra bond.
     */
    private static boolean applyingCircle;

    private WitchStaffHandler() { }

    public static boolean isWitch(Player p)
    {
        return p.getCapability(RaceDataProvider.RACE_DATA).map(c -> Race.BRUJO.name().equals(c.getRace())).orElse(false);
    }

    public static boolean holding(Player p)
    {
        return p.m_21205_().m_41720_() instanceof WitchStaffItem;
    }

    /**
     * Always false on the client, since these collections are only filled on the server. An entry
     * whose end tick has passed but that tick has not yet removed also answers false.
     */
    public static boolean isStunned(LivingEntity entity)
    {
        if (entity.m_9236_().isClientSide()) return false;
        Stun stun = STUNS.get(entity.m_20148_());
        return stun != null && stun.target == entity && stun.level == entity.m_9236_()
                && entity.m_9236_().m_46467_() < until(stun);
    }

    public static boolean channeling(Player p)
    {
        return CHANNELS.containsKey(p.m_20148_());
    }

    private static void message(Player p, String key)
    {
        p.m_5661_(Component.m_237115_(key), true);
    }

    /**
     * The channel flag is true for a caster's channel and false for a stun on the entity. The
     * packet goes to the entity and to everyone tracking it, with negative tick counts clamped to
     * 0.
     */
    private static void state(LivingEntity entity, boolean channel, int ticks)
    {
        if (!(entity.m_9236_() instanceof ServerLevel)) return;
        NetworkHandler.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new WitchStaffStatePacket(entity.m_20148_(), channel, Math.max(0, ticks)));
    }

    /**
     * Gives one staff each time the witch_staff_grants counter rises above witch_staff_delivered.
     * With fresh data, both counters are 0, so wanted becomes 1 and one staff is given, then both
     * counters become 1 and later calls return early. Both counters are written before the item is
     * handed over.
     */
    public static void grant(Player player, IRaceData data)
    {
        if (player.m_9236_().isClientSide()) return;
        if (!isWitch(player))
        {
            return;
        }
        int wanted = Math.max(1, data.getCounter("witch_staff_grants"));
        if (data.getCounter("witch_staff_delivered") >= wanted) return;
        data.setCounter("witch_staff_grants", wanted);
        data.setCounter("witch_staff_delivered", wanted);
        ItemStack staff = new ItemStack(ModItems.WITCH_STAFF.get());
        player.m_150109_().m_36054_(staff);
        // Whatever is left of the stack after m_36054_, judged by m_41619_, is passed on to
        // m_36176_.
        if (!staff.m_41619_())
        {
            player.m_36176_(staff, false);
        }
        message(player, "dranoto.staff.received");
    }

    /**
     * With cast set, this runs the stored spell and ignores spell. Otherwise it only changes the
     * selection, which must be in range and unlocked.
     */
    public static void action(ServerPlayer p, boolean cast, int spell)
    {
        if (!p.m_6084_() || p.m_5833_() || isStunned(p) || BerserkerHandler.blocked(p)) return;
        if (!isWitch(p))
        {
            message(p, "dranoto.staff.denied");
            return;
        }
        if (!holding(p))
        {
            message(p, "dranoto.staff.required");
            return;
        }
        IRaceData d = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        if (d == null) return;
        if (cast)
        {
            cast(p, WitchStaffRules.selected(d.getCounter(SELECTED)));
            return;
        }
        if (spell < 0 || spell >= WitchStaffRules.SPELLS.size()) return;
        String id = WitchStaffRules.selected(spell);
        if (!d.isAbilityUnlocked(id))
        {
            message(p, "dranoto.message.locked");
            return;
        }
        // Choosing a different spell while channeling ends the channel. Choosing the same one
        // again leaves it running.
        if (channeling(p) && d.getCounter(SELECTED) != spell)
        {
            interrupt(p);
        }
        d.setCounter(SELECTED, spell);
        DranoToMod.syncToClient(p);
    }

    /**
     * Checks run in order: valid spell id, caster state, race, staff, unlock, no channel already
     * running, cooldown. Any failed check returns before the cooldown is set.
     */
    public static void cast(ServerPlayer p, String id)
    {
        if (!WitchStaffRules.isSpell(id) || !p.m_6084_() || p.m_5833_() || isStunned(p)
                || BerserkerHandler.blocked(p)) return;
        if (!isWitch(p))
        {
            message(p, "dranoto.staff.denied");
            return;
        }
        if (!holding(p))
        {
            message(p, "dranoto.staff.required");
            return;
        }
        IRaceData d = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        if (d == null || !d.isAbilityUnlocked(id))
        {
            message(p, "dranoto.message.locked");
            return;
        }
        if (channeling(p))
        {
            message(p, "dranoto.staff.concentrating");
            return;
        }
        long now = p.m_9236_().m_46467_();
        if (now < d.getAbilityCooldown(id))
        {
            // Remaining ticks are divided by 20 and rounded up. With 21 ticks left, (21 + 19) / 20
            // gives 2.
            p.m_5661_(Component.m_237110_("dranoto.message.wait",
                    (d.getAbilityCooldown(id) - now + 19) / 20), true);
            return;
        }
        // When no target is found the method returns before setting a cooldown, so a missed aim
        // costs nothing. Once the channel starts, the cooldown counts from that start, even if the
        // channel is later interrupted.
        if (id.equals("brujo_embrujo"))
        {
            LivingEntity target = aim(p);
            if (target == null)
            {
                message(p, "dranoto.staff.target");
                return;
            }
            // The anchor keeps the caster's position at cast time, and tick ends the channel if
            // the caster moves away from it. The target is held by hold for the whole channel, not
            // only after it succeeds.
            Channel channel = new Channel(p, target, p.m_20182_(), p.m_284548_(), now + WitchStaffRules.CHANNEL_TICKS);
            CHANNELS.put(p.m_20148_(), channel);
            hold(channel);
            state(p, true, WitchStaffRules.CHANNEL_TICKS);
            message(p, "dranoto.staff.concentrating");
        }
        else if (id.equals("brujo_circulo"))
        {
            CIRCLES.add(new Circle(p, p.m_20182_(), p.m_284548_(), now + WitchStaffRules.HEAL_TICKS));
            p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 0.8F, 0.8F);
        }
        else
        {
            AbilityEffects.throwHarmfulPotion(p);
        }
        d.setAbilityCooldown(id, now + WitchStaffRules.cooldown(id));
        DranoToMod.syncToClient(p);
    }

    /**
     * False when OwnerCombatTargets.safe rejects the target or when the target is a TamableAnimal
     * that answers m_21830_ for p. Another player counts only if p.m_7099_ holds for them and the
     * server is present with m_129799_ true. Every other living entity counts.
     */
    public static boolean canHarm(Player p, LivingEntity target)
    {
        if (!OwnerCombatTargets.safe(p, target))
        {
            return false;
        }
        if (target instanceof TamableAnimal pet && pet.m_21830_(p)) return false;
        return !(target instanceof Player other) || p.m_7099_(other) && p.m_20194_() != null && p.m_20194_().m_129799_();
    }

    private static LivingEntity aim(ServerPlayer p)
    {
        Vec3 start = p.m_146892_();
        Vec3 end = start.m_82549_(p.m_20154_().m_82490_(WitchStaffRules.HEX_RANGE));
        // The ray is cut short at the first block collider it hits, so entities behind a wall are
        // never chosen.
        BlockHitResult block = p.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (block.m_6662_() != HitResult.Type.MISS) end = block.m_82450_();
        // Searches the box swept along the look vector, grown by 1, for a harmable living entity
        // within HEX_RANGE. The last argument limits hits to the squared length of the ray after
        // it was clipped by the block.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(p, start, end,
                p.m_20191_().m_82369_(p.m_20154_().m_82490_(WitchStaffRules.HEX_RANGE)).m_82400_(1),
                e -> e instanceof LivingEntity living && canHarm(p, living) && p.m_20280_(living) <= WitchStaffRules.HEX_RANGE * WitchStaffRules.HEX_RANGE,
                start.m_82557_(end));
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static long until(Stun stun)
    {
        return stun.restraint.until();
    }

    /**
     * Reapplies the frozen state and sends the remaining stun ticks to clients. hold, unhold and
     * stun all call it after they change the restraint.
     */
    private static void freeze(Stun stun)
    {
        LivingEntity target = stun.target;
        if (target instanceof Mob mob)
        {
            // These keys are what loaded reads, so a mob that is unloaded while frozen gets its
            // own noAi flag back when it returns.
            mob.getPersistentData().m_128379_("DranoToHexOriginalNoAi", stun.noAi);
            mob.getPersistentData().m_128356_("DranoToHexUntil", until(stun));
            mob.getPersistentData().m_128356_("DranoToHexHardUntil", stun.restraint.hardUntil());
            mob.m_21557_(true);
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
        }
        target.m_5810_();
        target.m_6858_(false);
        // Horizontal motion is set to zero, and the second component is kept only when it is
        // negative, so the target can fall but not rise.
        target.m_20334_(0, Math.min(0, target.m_20184_().f_82480_), 0);
        if (target instanceof Player player)
        {
            // A stunned player loses any channel they were running themselves.
            interrupt(player);
        }
        state(target, false, (int) Math.max(0L, until(stun) - target.m_9236_().m_46467_()));
    }

    private static void hold(Channel channel)
    {
        Stun stun = STUNS.get(channel.target.m_20148_());
        // A missing or stale record is replaced by one whose own end tick is 0. Its time then
        // comes only from the caster's hold, recorded under the caster's UUID.
        if (stun == null || stun.target != channel.target)
        {
            stun = new Stun(channel.target, 0L);
            STUNS.put(channel.target.m_20148_(), stun);
        }
        stun.restraint.hold(channel.caster.m_20148_(), channel.until);
        freeze(stun);
    }

    private static void unhold(Channel channel)
    {
        Stun stun = STUNS.get(channel.target.m_20148_());
        if (stun == null || stun.target != channel.target) return;
        stun.restraint.release(channel.caster.m_20148_());
        // After this caster's hold is released, the record is freed only when its combined end has
        // already passed. Otherwise it stays frozen for another hold or a stun, and freeze resends
        // the new remaining time.
        if (until(stun) <= stun.target.m_9236_().m_46467_())
        {
            STUNS.remove(stun.target.m_20148_());
            release(stun);
        }
        else
        {
            freeze(stun);
        }
    }

    /**
     * Does nothing if p is not channeling. Otherwise it drops the channel, releases the target's
     * hold and sends a channel state of 0 ticks. The spell's cooldown is not refunded.
     */
    public static void interrupt(Player p)
    {
        Channel channel = CHANNELS.remove(p.m_20148_());
        if (channel == null) return;
        unhold(channel);
        state(p, true, 0);
        message(p, "dranoto.staff.interrupted");
    }

    /**
     * Pushes an existing record's end out to now + STUN_TICKS, or starts a new record anchored at
     * the target's current position.
     */
    private static void stun(LivingEntity target)
    {
        long end = target.m_9236_().m_46467_() + WitchStaffRules.STUN_TICKS;
        Stun stun = STUNS.get(target.m_20148_());
        if (stun != null && stun.target == target)
        {
            stun.restraint.extend(end);
        }
        else
        {
            stun = new Stun(target, end);
            STUNS.put(target.m_20148_(), stun);
        }
        freeze(stun);
    }

    private static void failure(ServerPlayer caster)
    {
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19604_, WitchStaffRules.FAILURE_TICKS, 0, true, true, true));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19610_, WitchStaffRules.FAILURE_TICKS, 0, true, true, true));
        message(caster, "dranoto.staff.hex_failed");
    }

    /**
     * Restores the mob's saved noAi flag and deletes the persistent keys, so loaded will not stun
     * it again. Callers must remove the record from STUNS themselves.
     */
    private static void release(Stun s)
    {
        if (s.target instanceof Mob mob)
        {
            mob.m_21557_(s.noAi);
            mob.getPersistentData().m_128473_("DranoToHexOriginalNoAi");
            mob.getPersistentData().m_128473_("DranoToHexUntil");
            mob.getPersistentData().m_128473_("DranoToHexHardUntil");
        }
        state(s.target, false, 0);
    }

    /**
     * Ignores a bond with itself, across levels, or of zero length, and a negative length means no
     * end. merge keeps the later end: an existing end of 1200 beats a new now + 100 = 1100.
     */
    private static void bind(Player witch, LivingEntity other, int ticks)
    {
        if (witch == other || witch.m_9236_() != other.m_9236_() || ticks == 0) return;
        long end = ticks < 0 ? Long.MAX_VALUE : witch.m_9236_().m_46467_() + ticks;
        BONDS.merge(new Bond(witch.m_20148_(), other.m_20148_(), witch.m_9236_().m_46472_()), end, Math::max);
    }

    /**
     * Bonds are directed from a witch, so each side is checked. When both are witches, two bonds
     * are recorded.
     */
    public static void recordSharing(LivingEntity source, LivingEntity recipient, int ticks)
    {
        if (source instanceof Player witch && isWitch(witch))
        {
            bind(witch, recipient, ticks);
        }
        if (recipient instanceof Player other && isWitch(other))
        {
            bind(other, source, ticks);
        }
    }

    /**
     * A witch is always linked to herself, which is why her own circle heals her. The key uses the
     * witch's current level, so a bond made in another level does not count here.
     */
    public static boolean linked(Player witch, LivingEntity other)
    {
        return witch == other || BONDS.getOrDefault(new Bond(witch.m_20148_(), other.m_20148_(),
                witch.m_9236_().m_46472_()), 0L) > witch.m_9236_().m_46467_();
    }

    @SubscribeEvent
    public static void effect(MobEffectEvent.Added e)
    {
        // Only beneficial effects added on the server count, and the circle's own additions are
        // skipped through applyingCircle.
        if (e.getEntity().m_9236_().isClientSide() || applyingCircle || e.getEffectInstance().m_19544_().m_19483_() != MobEffectCategory.BENEFICIAL) return;
        // Regeneration from any other source takes the entity out of every circle's tracking set,
        // so no circle later removes an effect it did not give.
        if (e.getEffectInstance().m_19544_() == MobEffects.f_19605_)
        {
            for (Circle circle : CIRCLES) circle.regeneration.remove(e.getEntity());
        }
        Entity source = e.getEffectSource();
        // A projectile is replaced by what its m_19749_ returns, so a thrown potion is credited to
        // the thrower and not to the projectile.
        if (source instanceof Projectile shot) source = shot.m_19749_();
        if (source instanceof LivingEntity living && living != e.getEntity())
        {
            // When m_267577_ is true the length is passed as -1, which bind turns into a bond with
            // no end.
            recordSharing(living, e.getEntity(), e.getEffectInstance().m_267577_() ? -1 : e.getEffectInstance().m_19557_());
        }
    }

    private static void releaseRegeneration(Circle circle, LivingEntity target)
    {
        if (!circle.regeneration.remove(target)) return;
        MobEffectInstance effect = target.m_21124_(MobEffects.f_19605_);
        long remaining = circle.until - circle.level.m_46467_();
        // The circle gave its regeneration at amplifier 0, with a duration equal to the circle's
        // remaining time, so both count down together. The effect is removed only while it still
        // matches within 2 ticks. With 100 ticks left, a duration of 99 is removed, but 300 from
        // another source is kept.
        if (effect != null && effect.m_19564_() == 0 && Math.abs(effect.m_19557_() - remaining) <= 2)
        {
            target.m_21195_(MobEffects.f_19605_);
        }
    }

    private static void releaseCircle(Circle circle)
    {
        // Iterates over a copy because releaseRegeneration removes entries from the set.
        for (LivingEntity target : new ArrayList<>(circle.regeneration))
        {
            releaseRegeneration(circle, target);
        }
    }

    /**
     * Runs one tick of a circle: a particle ring every fifth tick, effects for entities inside,
     * and regeneration taken back from those that left.
     */
    private static void circle(Circle c, long now)
    {
        int remaining = (int) (c.until - now);
        if (remaining <= 0) return;
        if (now % 5 == 0)
        {
            // 40 points at steps of PI / 20 make one full turn of the ring at CIRCLE_RADIUS.
            for (int i = 0; i < 40; i++)
            {
                double angle = i * Math.PI / 20;
                c.level.m_8767_(ParticleTypes.ENCHANT, c.center.f_82479_ + WitchStaffRules.CIRCLE_RADIUS * Math.cos(angle),
                        c.center.f_82480_ + 0.05, c.center.f_82481_ + WitchStaffRules.CIRCLE_RADIUS * Math.sin(angle), 1, 0, 0.02, 0, 0);
            }
        }
        Set<LivingEntity> eligible = new HashSet<>();
        for (LivingEntity target : c.level.m_6443_(LivingEntity.class,
                new AABB(c.center, c.center).m_82377_(WitchStaffRules.CIRCLE_RADIUS, 1.5, WitchStaffRules.CIRCLE_RADIUS), LivingEntity::m_6084_))
        {
            Vec3 offset = target.m_20182_().m_82546_(c.center);
            // The box search is narrowed to a cylinder: squared horizontal distance within
            // CIRCLE_RADIUS squared and height within 1.5. Entities failing m_5833_ or the
            // caster's m_142582_ check are skipped too.
            if (offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_ > WitchStaffRules.CIRCLE_RADIUS * WitchStaffRules.CIRCLE_RADIUS || Math.abs(offset.f_82480_) > 1.5 || target.m_5833_() || !c.caster.m_142582_(target)) continue;
            applyingCircle = true;
            try
            {
                if (linked(c.caster, target))
                {
                    eligible.add(target);
                    // Regeneration is given only when the target has none. It is tracked only if
                    // m_147207_ accepts it, so the circle never claims an effect it did not add.
                    if (!target.m_21023_(MobEffects.f_19605_)
                            && target.m_147207_(new MobEffectInstance(MobEffects.f_19605_, remaining, 0, true, true, true), c.caster))
                    {
                        c.regeneration.add(target);
                    }
                    if (now % 20 == 0)
                    {
                        c.level.m_8767_(ParticleTypes.HEART, target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 1, 0.2, 0.2, 0.2, 0);
                    }
                }
                else if (canHarm(c.caster, target))
                {
                    // Enemies get both effects again every tick, with durations capped by the
                    // circle's remaining time. With 10 ticks left, both last 10.
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, Math.min(remaining, 40), 0, true, true, true), c.caster);
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19604_, Math.min(remaining, 60), 0, true, true, true), c.caster);
                }
            }
            finally
            {
                applyingCircle = false;
            }
        }
        // Entities that got regeneration but were not eligible this tick, because they left or
        // their bond ended, lose it now.
        for (LivingEntity target : new ArrayList<>(c.regeneration))
        {
            if (!eligible.contains(target)) releaseRegeneration(c, target);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event)
    {
        // Runs once per server tick, in the END phase, over channels, then stuns, circles and
        // expired bonds.
        if (event.phase != TickEvent.Phase.END) return;
        // Iterates over a copy because interrupt removes entries from CHANNELS.
        for (Channel c : new ArrayList<>(CHANNELS.values()))
        {
            ServerPlayer p = c.caster;
            long now = c.level.m_46467_();
            // The channel ends if any check fails. Among them, the caster must stay within 0.2 of
            // the anchor (squared 0.04) and within HEX_RANGE with m_142582_ true. The dot product
            // of m_20154_ with the unit vector toward the target's box centre must be at least
            // 0.94, about 20 degrees for a unit look vector.
            boolean valid = p.m_6084_() && !p.m_213877_() && p.m_9236_() == c.level && isWitch(p)
                    && holding(p) && !isStunned(p) && !BerserkerHandler.blocked(p) && c.target.m_6084_()
                    && c.target.m_9236_() == c.level && canHarm(p, c.target) && p.m_20182_().m_82557_(c.anchor) <= 0.04
                    && p.m_20280_(c.target) <= WitchStaffRules.HEX_RANGE * WitchStaffRules.HEX_RANGE && p.m_142582_(c.target)
                    && p.m_20154_().m_82526_(c.target.m_20191_().m_82399_().m_82546_(p.m_146892_()).m_82541_()) >= 0.94;
            if (!valid)
            {
                interrupt(p);
                continue;
            }
            if (now >= c.until)
            {
                // The channel is removed before the roll, so later interrupt calls find nothing to
                // undo.
                CHANNELS.remove(p.m_20148_());
                state(p, true, 0);
                boolean success = WitchStaffRules.succeeds(p.m_217043_().m_188500_());
                if (success)
                {
                    // stun runs before unhold, so the existing record is extended and survives the
                    // release. The target keeps its first anchor and saved noAi flag and never
                    // briefly gets its AI back.
                    stun(c.target);
                    unhold(c);
                    message(p, "dranoto.staff.hex_success");
                }
                else
                {
                    unhold(c);
                    failure(p);
                }
                continue;
            }
            if (now % 5 == 0)
            {
                c.level.m_8767_(ParticleTypes.WITCH, p.m_20185_(), p.m_20188_(), p.m_20189_(),
                        8, 0.35, 0.35, 0.35, 0.1);
                c.level.m_8767_(ParticleTypes.ENCHANT, c.target.m_20185_(), c.target.m_20186_() + 1,
                        c.target.m_20189_(), 4, 0.3, 0.5, 0.3, 0.02);
            }
        }
        Iterator<Stun> it = STUNS.values().iterator();
        while (it.hasNext())
        {
            Stun s = it.next();
            LivingEntity target = s.target;
            // A stun ends on death, removal, m_5833_, a level change or its end tick. Removal
            // through the iterator is allowed because nothing else changes STUNS inside this loop.
            if (!target.m_6084_() || target.m_213877_() || target.m_5833_()
                    || target.m_9236_() != s.level || s.level.m_46467_() >= until(s))
            {
                release(s);
                it.remove();
                continue;
            }
            target.m_5810_();
            target.m_6858_(false);
            if (s.level.m_46467_() % 10 == 0)
            {
                s.level.m_8767_(ParticleTypes.ENCHANT, target.m_20185_(), target.m_20186_() + 1,
                        target.m_20189_(), 4, 0.3, 0.5, 0.3, 0.015);
            }
            // The stored height only moves down, so a stunned target may fall but is pulled back
            // whenever it rises.
            s.y = Math.min(s.y, target.m_20186_());
            Vec3 velocity = target.m_20184_();
            target.m_20334_(0, Math.min(0, velocity.f_82480_), 0);
            // Any horizontal move past 0.001 from the anchor, or any rise, snaps the target back.
            // Players go through their connection's m_9774_ and keep their rotation, while other
            // entities use m_6034_.
            if (Math.abs(target.m_20185_() - s.x) > 0.001 || Math.abs(target.m_20189_() - s.z) > 0.001
                    || target.m_20186_() > s.y + 0.001)
            {
                if (target instanceof ServerPlayer player)
                {
                    player.f_8906_.m_9774_(s.x, s.y, s.z, player.m_146908_(), player.m_146909_());
                }
                else
                {
                    target.m_6034_(s.x, s.y, s.z);
                }
            }
            // noAi and the m_21573_ stop are set again each tick, in case something else has
            // changed them since freeze.
            if (target instanceof Mob mob)
            {
                mob.m_21557_(true);
                mob.m_21573_().m_26573_();
            }
        }
        Iterator<Circle> circleIt = CIRCLES.iterator();
        while (circleIt.hasNext())
        {
            Circle c = circleIt.next();
            long now = c.level.m_46467_();
            if (now >= c.until || !c.caster.m_6084_() || c.caster.m_213877_()
                    || c.caster.m_9236_() != c.level || !isWitch(c.caster))
            {
                releaseCircle(c);
                circleIt.remove();
                continue;
            }
            circle(c, now);
        }
        // Drops bonds that have ended, and any whose level the server no longer returns.
        BONDS.entrySet().removeIf(e -> {
            ServerLevel level = event.getServer().getLevel(e.getKey().level);
            return level == null || level.m_46467_() >= e.getValue();
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingHurtEvent e)
    {
        // LOWEST priority lets it see the amount after other handlers. Only damage above 0 breaks
        // a player's own channel.
        if (e.getAmount() > 0 && e.getEntity() instanceof Player p) interrupt(p);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent e)
    {
        // Cancels any attack whose source reports a stunned living entity through m_7639_.
        if (e.getSource().m_7639_() instanceof LivingEntity living && isStunned(living))
        {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void melee(AttackEntityEvent e)
    {
        // Melee is blocked for stunned players and for anyone holding the staff.
        if (isStunned(e.getEntity()) || holding(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interact(PlayerInteractEvent e)
    {
        // A stunned player has every cancelable interaction cancelled. Otherwise, a left click on
        // a block is cancelled only while holding the staff.
        if (e.isCancelable() && isStunned(e.getEntity()))
        {
            e.setCanceled(true);
        }
        else if (e instanceof PlayerInteractEvent.LeftClickBlock && holding(e.getEntity()))
        {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void breaking(BlockEvent.BreakEvent e)
    {
        if (isStunned(e.getPlayer()) || holding(e.getPlayer())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void using(LivingEntityUseItemEvent.Start e)
    {
        if (isStunned(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void loaded(EntityJoinLevelEvent e)
    {
        // Runs only for mobs that carry the saved noAi key, which freeze writes and release
        // deletes.
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof Mob mob)
                || !mob.getPersistentData().m_128441_("DranoToHexOriginalNoAi")) return;
        CompoundTag tag = mob.getPersistentData();
        boolean original = tag.m_128471_("DranoToHexOriginalNoAi");
        // The hard end is used when present and the plain end otherwise.
        long until = tag.m_128441_("DranoToHexHardUntil") ? tag.m_128454_("DranoToHexHardUntil")
                : tag.m_128454_("DranoToHexUntil");
        // The original flag is restored before the new Stun is built, so the Stun records the
        // mob's own noAi and not the frozen value.
        mob.m_21557_(original);
        tag.m_128473_("DranoToHexOriginalNoAi");
        tag.m_128473_("DranoToHexUntil");
        tag.m_128473_("DranoToHexHardUntil");
        // If the saved end is still ahead of the level's time, the stun is rebuilt, anchored at
        // where the mob loaded. The keys are written again with both ends equal, and the mob is
        // frozen.
        if (until > mob.m_9236_().m_46467_())
        {
            Stun st = new Stun(mob, until);
            STUNS.put(mob.m_20148_(), st);
            tag.m_128379_("DranoToHexOriginalNoAi", original);
            tag.m_128356_("DranoToHexUntil", until);
            tag.m_128356_("DranoToHexHardUntil", until);
            mob.m_21557_(true);
        }
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking e)
    {
        // Tells a player who starts tracking a stunned entity how many stun ticks remain, so that
        // viewer sees the stun too.
        if (!(e.getEntity() instanceof ServerPlayer viewer) || !(e.getTarget() instanceof LivingEntity target)) return;
        Stun st = STUNS.get(target.m_20148_());
        if (st != null)
        {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                    new WitchStaffStatePacket(target.m_20148_(), false,
                            (int) Math.max(0L, until(st) - target.m_9236_().m_46467_())));
        }
    }

    /**
     * Ends everything tied to p: its channel, the circles it cast (taking back their
     * regeneration), its own stun, and every bond in which it is either side.
     */
    private static void cleanup(Player p)
    {
        interrupt(p);
        CIRCLES.removeIf(c -> {
            if (c.caster == p)
            {
                releaseCircle(c);
                return true;
            }
            return false;
        });
        Stun st = STUNS.remove(p.m_20148_());
        if (st != null) release(st);
        BONDS.keySet().removeIf(b -> b.witch.equals(p.m_20148_()) || b.other.equals(p.m_20148_()));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e)
    {
        cleanup(e.getEntity());
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e)
    {
        cleanup(e.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent e)
    {
        // LOWEST priority and the cancel check mean only deaths that still stand after other
        // handlers clear state.
        if (e.isCanceled()) return;
        if (e.getEntity() instanceof Player p) cleanup(p);
        Stun st = STUNS.remove(e.getEntity().m_20148_());
        if (st != null) release(st);
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent e)
    {
        // release also deletes the mobs' saved keys, so stunned mobs are unfrozen and their stuns
        // are not restored by loaded afterwards.
        for (Stun s : STUNS.values()) release(s);
        for (Circle c : CIRCLES) releaseCircle(c);
        STUNS.clear();
        CHANNELS.clear();
        CIRCLES.clear();
        BONDS.clear();
    }

    /**
     * Frozen state of one target. x and z are the fixed anchor, and y is the lowest height seen so
     * far.
     */
    private static final class Stun
    {
        final LivingEntity target;
        final ServerLevel level;
        final HexRestraint restraint;
        final boolean noAi;
        final double x;
        final double z;
        double y;

        Stun(LivingEntity t, long until)
        {
            target = t;
            level = (ServerLevel) t.m_9236_();
            restraint = new HexRestraint(until);
            // Records the mob's noAi flag before freeze sets it, so release can put it back.
            noAi = t instanceof Mob m && m.m_21525_();
            x = t.m_20185_();
            y = t.m_20186_();
            z = t.m_20189_();
        }
    }

    /**
     * One hex being channelled: the anchor is the caster's position at cast, and until is the tick
     * at which it resolves.
     */
    private record Channel(ServerPlayer caster, LivingEntity target, Vec3 anchor, ServerLevel level, long until) { }

    /**
     * Timed area centred where the caster stood. regeneration lists only the entities this circle
     * gave regeneration to.
     */
    private static final class Circle
    {
        final ServerPlayer caster;
        final Vec3 center;
        final ServerLevel level;
        final long until;
        final Set<LivingEntity> regeneration = new HashSet<>();

        Circle(ServerPlayer caster, Vec3 center, ServerLevel level, long until)
        {
            this.caster = caster;
            this.center = center;
            this.level = level;
            this.until = until;
        }
    }

    /**
     * Bond from a witch to another entity, valid only in the named level.
     */
    private record Bond(UUID witch, UUID other, ResourceKey<Level> level) { }
}
