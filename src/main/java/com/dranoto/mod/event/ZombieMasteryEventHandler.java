/*
 * Turns villagers killed by zombie-race players into zombie villagers tagged with the player's id
 * and an ally flag, and counts these conversions toward a capped mastery counter. When a tagged
 * zombie joins a level, its AI is rebuilt. One predicate, allowedTarget, is shared by the rebuilt
 * goals and by the target-change and attack hooks. Non-ally zombies therefore chase only players
 * other than their converter, and allies fight only near their owner. Iron golems also get a goal
 * that targets wither-race players, and each server level tick removes player wither skulls that
 * are past their age or stored expiry.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.FollowSummonerGoal;
import com.dranoto.mod.entity.OwnerAssistGoal;
import com.dranoto.mod.race.BerserkerBalance;
import com.dranoto.mod.race.Race;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class ZombieMasteryEventHandler {
    /**
     * OWNER and ALLY are keys in the zombie's persistent data, and PROGRESS is the counter key in
     * the player's race data.
     */
    private static final String OWNER = "DranoToConverter";
    private static final String ALLY = "DranoToConversionAlly";
    public static final String PROGRESS = "zombie_mastery_conversions";

    public static boolean isConverted(LivingEntity entity) { return entity instanceof ZombieVillager && entity.getPersistentData().m_128403_(OWNER); }
    /**
     * Looks up the player in the zombie's own level by the stored OWNER value; callers treat a
     * null result as having no owner.
     */
    private static Player owner(ZombieVillager zombie) { return zombie.m_9236_().m_46003_(zombie.getPersistentData().m_128342_(OWNER)); }
    private static boolean allowedTarget(ZombieVillager zombie, LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        // A non-ally zombie may only target players that pass both m_ checks and whose m_20148_
        // differs from the stored OWNER, so it never targets its converter.
        if (!zombie.getPersistentData().m_128471_(ALLY)) return target instanceof Player p && !p.m_7500_() && !p.m_5833_() && !p.m_20148_().equals(zombie.getPersistentData().m_128342_(OWNER));
        // An ally needs a found owner and a target within 24*24 = 576 of the owner by m_20280_.
        // The target must pass OwnerCombatTargets.safe and be an Enemy, the owner's preferred
        // target, or the zombie's current target that is either remembered or the owner's
        // m_21188_.
        Player owner = owner(zombie); return owner != null && target.m_20280_(owner) <= 24*24 && OwnerCombatTargets.safe(owner, target) && (target instanceof Enemy || target == OwnerCombatTargets.preferred(owner) || (zombie.m_5448_() == target && (OwnerCombatTargets.remembered(owner, target) || target == owner.m_21188_())));
    }

    /**
     * Runs at LOWEST priority and returns early if the event is already canceled, so any earlier
     * handler can still keep the villager's death.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void convertVillager(LivingDeathEvent event) {
        // Proceeds only when f_46443_ is false, the dying entity is a Villager and the source's
        // m_7639_ is a Player.
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof Villager villager) || !(event.getSource().m_7639_() instanceof Player player)) return;
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            if (!Race.ZOMBIE.name().equals(data.getRace())) return;
            ZombieVillager zombie = EntityType.f_20530_.m_20615_(villager.m_9236_()); if (zombie == null) return;
            // A negative stored counter is read as 0.
            int conversions = Math.max(0, data.getCounter(PROGRESS));
            boolean mastered = conversions >= BerserkerBalance.CONVERSIONS;
            // Only a mastered player can get an ally, and then only when the random boolean from
            // m_217043_ comes up true.
            boolean ally = mastered && player.m_217043_().m_188499_();
            // Position, villager data, offers, experience, age, name and other state are copied
            // before the zombie is added to the level.
            zombie.m_7678_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_(), villager.m_146908_(), villager.m_146909_());
            zombie.m_34375_(villager.m_7141_());
            Tag offers = (Tag) villager.m_35517_().m_262795_(NbtOps.f_128958_); zombie.m_34391_(offers);
            zombie.m_34411_(villager.m_6616_().m_45388_()); zombie.m_34373_(villager.m_7809_()); zombie.m_6863_(villager.m_6162_()); zombie.m_6593_(villager.m_7770_()); zombie.m_20340_(villager.m_20151_());
            zombie.m_21530_();
            // Both tags are written before m_7967_, so onJoin already sees them when the zombie
            // joins.
            zombie.getPersistentData().m_128362_(OWNER, player.m_20148_());
            zombie.getPersistentData().m_128379_(ALLY, ally);
            // If adding fails, the death goes ahead normally and the counter is left unchanged.
            if (!villager.m_9236_().m_7967_(zombie)) return;
            event.setCanceled(true); villager.m_146870_();
            // With CONVERSIONS 5: a count of 4 becomes max(4, min(5, 5)) = 5. A count of 7 stays
            // max(7, min(5, 8)) = 7, so the count stops at the cap and is never lowered.
            int updated = Math.max(conversions, Math.min(BerserkerBalance.CONVERSIONS, conversions + 1)); data.setCounter(PROGRESS, updated);
            // The message is sent only on the conversion that first reaches the cap.
            if (!mastered && updated == BerserkerBalance.CONVERSIONS) player.m_5661_(Component.m_237115_("dranoto.mastery.complete"), false);
            DranoToMod.syncToClient(player);
        });
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof ZombieVillager zombie && isConverted(zombie)) {
            // Both selectors have m_262460_ applied with an always-true filter before the
            // replacement goals go in; lower numbers mean higher priority.
            zombie.f_21346_.m_262460_(goal -> true);
            zombie.f_21345_.m_262460_(goal -> true);
            zombie.f_21345_.m_25352_(0, new FloatGoal(zombie));
            zombie.f_21345_.m_25352_(2, new MeleeAttackGoal(zombie, 1.0D, false));
            // Allies assist and follow their owner and may target any LivingEntity. Non-allies
            // consider only Player targets, and both go through allowedTarget.
            if (zombie.getPersistentData().m_128471_(ALLY)) {
                zombie.f_21345_.m_25352_(5, new FollowSummonerGoal(zombie, () -> owner(zombie)));
                zombie.f_21346_.m_25352_(1, new OwnerAssistGoal(zombie, () -> owner(zombie), target -> allowedTarget(zombie, target)));
                zombie.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(zombie, LivingEntity.class, true, target -> allowedTarget(zombie, target)));
            } else {
                zombie.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(zombie, Player.class, true, target -> allowedTarget(zombie, target)));
            }
            zombie.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(zombie, 1.0D));
            zombie.f_21345_.m_25352_(8, new LookAtPlayerGoal(zombie, Player.class, 8.0F));
            zombie.f_21345_.m_25352_(8, new RandomLookAroundGoal(zombie));
        }
        // Every iron golem that joins gets this goal at target priority 0.
        if (event.getEntity() instanceof IronGolem golem) golem.f_21346_.m_25352_(0, new Goal() {
            private Player target; { m_7021_(EnumSet.of(Flag.TARGET)); }
            // A player with no race capability counts as not hostile.
            private boolean hostile(Player p) { return p != null && p.m_6084_() && !p.m_7500_() && !p.m_5833_() && p.getCapability(RaceDataProvider.RACE_DATA).map(data -> Race.WITHER.name().equals(data.getRace())).orElse(false); }
            @Override public boolean m_8036_() {
                // Picks the player with the smallest m_20280_ among those in the golem's box
                // inflated by 16 that pass hostile and m_142582_.
                target = golem.m_9236_().m_6443_(Player.class, golem.m_20191_().m_82400_(16.0D), p -> hostile(p) && golem.m_142582_(p)).stream().min(Comparator.comparingDouble(golem::m_20280_)).orElse(null);
                return target != null;
            }
            // Keeps the target while it stays hostile and m_20280_ is under 1024, which is 32*32.
            @Override public boolean m_8045_() { return hostile(target) && golem.m_20280_(target) < 1024.0D; }
            @Override public void m_8056_() { golem.m_6710_(target); }
            // The golem's target is cleared only if it is still this goal's target, so a target
            // chosen elsewhere survives, while the field is always reset.
            @Override public void m_8041_() { if (golem.m_5448_() == target) { golem.m_6710_(null); golem.m_6925_(null); golem.m_7870_(0); } target = null; }
        });
    }

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        // A null new target also fails allowedTarget, so it is simply set to null again.
        if (event.getEntity() instanceof ZombieVillager zombie && isConverted(zombie) && !allowedTarget(zombie, event.getNewTarget())) event.setNewTarget(null);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Cancels any hit from a converted zombie on a victim that allowedTarget rejects, which
        // covers attacks that bypass targeting.
        if (event.getSource().m_7639_() instanceof ZombieVillager zombie && isConverted(zombie) && !allowedTarget(zombie, event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Works once per tick, at the END phase, and only on server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Skulls are collected first and removed after the loop, so the iterated entity collection
        // is not changed mid-loop.
        List<WitherSkull> expired = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            // A skull counts if it is tagged or owned by a player. It expires once f_19797_
            // reaches 100 or level.m_46467_() reaches its stored DranoToSkullExpires value.
            if (entity instanceof WitherSkull skull && (skull.getPersistentData().m_128471_("DranoToPlayerSkull") || skull.m_19749_() instanceof Player)
                    && (skull.f_19797_ >= 100 || (skull.getPersistentData().m_128441_("DranoToSkullExpires") && level.m_46467_() >= skull.getPersistentData().m_128454_("DranoToSkullExpires")))) expired.add(skull);
        }
        expired.forEach(Entity::m_146870_);
    }
}
