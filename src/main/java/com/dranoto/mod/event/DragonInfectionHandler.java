/*
 * Limits END_FANG to the dragon race and builds a stacking infection from its hits. restrict()
 * cancels END_FANG attacks by players of other races. hit() counts each damaging dragon hit in the
 * victim's persistent data and applies ModEffects.DRAGON_INFECTION on every fifth hit. heal()
 * blocks most healing of infected players.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.registry.ModEffects;
import com.dranoto.mod.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class DragonInfectionHandler {
    /**
     * HITS stores the streak count, which hit() keeps within 0..39. DEADLINE stores the value of
     * now after which a streak below five resets.
     */
    public static final String HITS = "DranoToDragonHits";
    public static final String DEADLINE = "DranoToDragonHitDeadline";
    /**
     * RETAIN_CLASS_REFERENCE is required for heal() to call getDeclaringClass() on stack frames.
     * Without it, that call throws UnsupportedOperationException.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private DragonInfectionHandler() {}
    public static boolean dragon(Player p) { return p.getCapability(RaceDataProvider.RACE_DATA).map(d -> Race.DRAGON.name().equals(d.getRace())).orElse(false); }
    private static boolean sword(LivingAttackEvent e) {
        return e.getSource().m_7639_() instanceof Player p && e.getSource().m_7640_() == p
            && p.m_21205_().m_150930_(ModItems.END_FANG.get());
    }
    /**
     * Runs at HIGHEST priority so the attack is canceled before other listeners see it. sword(e)
     * is checked first, which means the Player cast cannot fail.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void restrict(LivingAttackEvent e) {
        if (!e.getEntity().m_9236_().f_46443_ && sword(e) && !dragon((Player) e.getSource().m_7639_())) e.setCanceled(true);
    }
    /**
     * LOWEST priority lets this listener see the final amount and cancellation state. Canceled
     * hits and hits of zero damage don't count toward the streak.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void hit(LivingDamageEvent e) {
        if (e.isCanceled() || e.getAmount() <= 0 || e.getEntity().m_9236_().f_46443_) return;
        if (!(e.getSource().m_7639_() instanceof Player p) || e.getSource().m_7640_() != p
            || !p.m_21205_().m_150930_(ModItems.END_FANG.get()) || !dragon(p)) return;
        LivingEntity victim = e.getEntity(); CompoundTag t = victim.getPersistentData(); long now = victim.m_9236_().m_46467_();
        // Two example resets: with h = 3 and DEADLINE passed, this hit counts as 1. With h = 12
        // and no infection left, this hit also counts as 1.
        int h = t.m_128451_(HITS);
        // Reset the streak when the first-stage window expired or the infection has worn off
        if (h < 5 && t.m_128454_(DEADLINE) <= now || h >= 5 && !victim.m_21023_(ModEffects.DRAGON_INFECTION.get())) h = 0;
        // Hit 40 wraps to 35. After that the count cycles 36..39 and back to 35, so every fifth
        // hit reapplies the top stage.
        if (++h > 39) h = 35;
        // Example stage lengths: h = 10 gives min(7, 2) * 1200 = 2400 ticks, and h = 35 gives
        // 8400. Each hit from 1 to 4 pushes DEADLINE to now + 8400, so the gap between first-stage
        // hits must stay within that time.
        t.m_128405_(HITS, h);
        // Every fifth hit applies the infection, longer per stage up to seven minutes
        if (h % 5 == 0) { int d = Math.min(7, h / 5) * 1200; victim.m_147207_(new MobEffectInstance(ModEffects.DRAGON_INFECTION.get(), d, 0, false, true, true), p); t.m_128356_(DEADLINE, now + d); }
        else if (h < 5) t.m_128356_(DEADLINE, now + 8400);
    }
    /**
     * HIGHEST priority cancels the heal before other listeners, which by default skip canceled
     * events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void heal(LivingHealEvent e) {
        if (e.getEntity() instanceof Player p && p.m_21023_(ModEffects.DRAGON_INFECTION.get())) {
            // Healing triggered from FoodData is natural regeneration from saturation
            boolean food = WALKER.walk(s -> s.anyMatch(f -> f.getDeclaringClass() == FoodData.class));
            // An infected player's healing passes only when no FoodData frame is on the call stack
            // and the player has MobEffects.f_19605_. In every other case it is canceled.
            if (food || !p.m_21023_(MobEffects.f_19605_)) e.setCanceled(true);
        }
    }
    
}
