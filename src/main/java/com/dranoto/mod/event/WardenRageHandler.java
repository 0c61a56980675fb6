/*
 * Tracks a rage counter for Warden-race players, stored in the race capability under RAGE, along
 * with a decay deadline timer under DECAY. Qualifying combat hits add HIT_GAIN up to MAX_RAGE and
 * push the deadline DECAY_TICKS ahead. decay() removes DECAY_LOSS for each interval that has
 * passed since the deadline. Rage sets a movement-speed modifier, the sonic damage value, and the
 * damage reduction that WardenSenseHandler applies. clear() zeroes everything on login, logout,
 * clone and death, and on any tick where the player is not a Warden.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class WardenRageHandler {
    public static final String RAGE = "warden_rage";
    public static final String DECAY = "warden_rage_decay";
    public static final int HIT_GAIN = 5;
    public static final int MAX_RAGE = 100;
    public static final int DECAY_TICKS = 200;
    public static final int DECAY_LOSS = 20;
    public static final double HALF_SPEED = .10D;
    public static final double MAX_SPEED = .40D;
    /**
     * Differs from WardenSenseHandler.SPEED_ID, so the rage modifier and the sculk modifier can
     * sit on the same attribute side by side.
     */
    public static final UUID SPEED_ID = UUID.fromString("d1111111-0000-0000-0000-000000000027");

    private WardenRageHandler() {
    }

    /**
     * Clamps the stored counter into 0..MAX_RAGE, so a negative or oversized stored value never
     * reaches the damage, speed or decay math.
     */
    public static int rage(IRaceData d) {
        return Math.max(0, Math.min(MAX_RAGE, d.getCounter(RAGE)));
    }

    /**
     * Linear from 10 at zero rage to 10 + 0.4*100 = 50 at full rage; for example, 25 rage gives
     * 20.
     */
    public static float sonicDamage(IRaceData d) {
        return 10F + .40F * rage(d);
    }

    public static float sonicDamage(ServerPlayer p) {
        return p.getCapability(RaceDataProvider.RACE_DATA).map(WardenRageHandler::sonicDamage)
                .orElse(10F);
    }

    /**
     * True only when m_7639_() is a LivingEntity and either m_7640_() is also living or the source
     * has one of the first two tags. A source tagged f_268745_ passes only if it also carries
     * f_268524_, and the five listed DamageTypes are rejected outright.
     */
    public static boolean combat(DamageSource s) {
        return s.m_7639_() instanceof LivingEntity && (s.m_7640_() instanceof LivingEntity
                || s.m_269533_(DamageTypeTags.f_268524_) || s.m_269533_(DamageTypeTags.f_268415_))
                && (!s.m_269533_(DamageTypeTags.f_268745_) || s.m_269533_(DamageTypeTags.f_268524_))
                && !s.m_276093_(DamageTypes.f_268493_) && !s.m_276093_(DamageTypes.f_268515_)
                && !s.m_276093_(DamageTypes.f_268530_) && !s.m_276093_(DamageTypes.f_268482_)
                && !s.m_276093_(DamageTypes.f_268440_);
    }

    /**
     * Removes a modifier whose amount differs from the target, then adds one only if the target is
     * positive and none remains. SPEED_ID therefore ends up holding exactly the current boost or
     * nothing, and a non-Warden's target of 0 strips any leftover.
     */
    public static void updateSpeed(ServerPlayer p, IRaceData d) {
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        if (speed == null)
            return;
        double boost = WardenSenseHandler.isWarden(p) ? speedBonus(d) : 0D;
        AttributeModifier current = speed.m_22111_(SPEED_ID);
        if (current != null && Double.compare(current.m_22218_(), boost) != 0)
            speed.m_22120_(SPEED_ID);
        if (boost > 0D && speed.m_22111_(SPEED_ID) == null)
            speed.m_22118_(new AttributeModifier(SPEED_ID,
                    "warden_rage_speed", boost, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    public static double speedBonus(IRaceData d) {
        // Step function: 100 rage gives 0.40, 50 to 99 gives 0.10, and below 50 gives nothing.
        return rage(d) == MAX_RAGE ? MAX_SPEED : rage(d) >= MAX_RAGE / 2 ? HALF_SPEED : 0D;
    }

    public static float damageReduction(IRaceData d) {
        return rage(d) == MAX_RAGE ? .40F : WardenSenseHandler.DAMAGE_REDUCTION;
    }

    /**
     * Catches up all overdue intervals in one call and returns false when there is no rage, no
     * deadline, or the deadline is not yet due. Example: deadline 1000, now 1450 gives steps = 1 +
     * 450/200 = 3, so rage 70 becomes 10 and the deadline becomes 1600. Capping steps at 5 keeps
     * the subtraction within 0..100, which keeps the int cast in range.
     */
    public static boolean decay(IRaceData d, long now) {
        int old = rage(d);
        long deadline = d.getTimer(DECAY);
        if (old == 0 || deadline <= 0L || now < deadline)
            return false;
        long steps = 1L + (now - deadline) / DECAY_TICKS;
        int next = (int) Math.max(0L, old - Math.min(MAX_RAGE / DECAY_LOSS, steps) * DECAY_LOSS);
        d.setCounter(RAGE, next);
        // Advances from the old deadline rather than from now, keeping decay on a fixed 200-tick
        // grid. A zero deadline makes later calls return early.
        d.setTimer(DECAY, next == 0 ? 0L : deadline + steps * DECAY_TICKS);
        return true;
    }

    /**
     * LOWEST priority lets this run after other handlers, so it skips cancelled or zeroed hits,
     * and hits where m_7639_() is the player itself add no rage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hit(LivingHurtEvent e) {
        if (e.isCanceled() || e.getAmount() <= 0F)
            return;
        if (!(e.getEntity() instanceof ServerPlayer p) || !WardenSenseHandler.isWarden(p) || !combat(e.getSource())
                || e.getSource().m_7639_() == p)
            return;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            long now = p.m_9236_().m_46467_();
            // Overdue decay must be applied before the gain, because the new deadline set next
            // would otherwise discard it. Example: rage 40, one interval overdue, gives 20, then
            // +5 gives 25.
            decay(d, now);
            d.setCounter(RAGE, Math.min(MAX_RAGE, rage(d) + HIT_GAIN));
            // Each qualifying hit restarts the 200-tick countdown, so hits arriving faster than
            // that hold rage without decay.
            d.setTimer(DECAY, now + DECAY_TICKS);
            updateSpeed(p, d);
            DranoToMod.syncToClient(p);
        });
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p))
            return;
        if (!WardenSenseHandler.isWarden(p)) {
            clear(p);
            return;
        }
        // updateSpeed runs every tick so the modifier follows the rage level, but a sync is sent
        // only when decay changed something.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            boolean changed = decay(d, p.m_9236_().m_46467_());
            updateSpeed(p, d);
            if (changed)
                DranoToMod.syncToClient(p);
        });
    }

    public static void clear(ServerPlayer p) {
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        if (speed != null)
            speed.m_22120_(SPEED_ID);
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> {
            // The sync is skipped when rage was already zero, although both stored values are
            // still reset.
            boolean changed = rage(d) > 0;
            d.setCounter(RAGE, 0);
            d.setTimer(DECAY, 0L);
            if (changed)
                DranoToMod.syncToClient(p);
        });
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p)
            clear(p);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p)
            clear(p);
    }

    /**
     * Clone's entity is the new player object, so a respawned player starts with zero rage and no
     * modifier.
     */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        if (e.getEntity() instanceof ServerPlayer p)
            clear(p);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        if (e.getEntity() instanceof ServerPlayer p)
            clear(p);
    }
}
