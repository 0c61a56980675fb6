package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.AllyZombie;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class RavagerPetHandler {
    public static final String OWNER = "DranoToRider";
    public static final String MODE = "DranoToPetMode";
    private static final String ATTACKER = "DranoToPetAttacker";
    private static final String ATTACKED_UNTIL = "DranoToPetAttackedUntil";

    public static boolean owned(Ravager mob){return mob.getPersistentData().m_128403_(OWNER);}
    /**
     * Resolves the owner only among players in the pet's own level, so this returns null both for
     * unowned pets and when the owner is not in that level.
     */
    public static Player owner(Ravager mob){return owned(mob)?mob.m_9236_().m_46003_(mob.getPersistentData().m_128342_(OWNER)):null;}
    /**
     * Treats as friendly the owner, anything allied with the pet, AllyZombies with the same owner,
     * converted entities, and every other owned ravager whatever its owner; callers have already
     * checked owned(mob).
     */
    public static boolean friendly(Ravager mob,LivingEntity target){
        if(target==null)return false;UUID owner=mob.getPersistentData().m_128342_(OWNER);
        return target.m_20148_().equals(owner)||target.m_7307_(mob)||(target instanceof AllyZombie zombie&&owner.equals(zombie.getOwnerId()))
            ||ZombieMasteryEventHandler.isConverted(target)||target instanceof Ravager other&&owned(other);
    }
    /**
     * Checks run in a fixed order: hard vetoes first (unowned, dead, self, owner, mount active,
     * creative or spectator players), then the self-defence exception, which comes before the
     * friendly check, then the owner and mode checks.
     */
    public static boolean allowed(Ravager mob,LivingEntity target){
        if(!owned(mob)||target==null||!target.m_6084_()||target==mob||target.m_20148_().equals(mob.getPersistentData().m_128342_(OWNER))
            ||mob.getPersistentData().m_128471_("DranoToMountActive"))return false;
        if(target instanceof Player victim&&(victim.m_7500_()||victim.m_5833_()))return false;
        // 1024 is 32 blocks squared; a recent attacker within 32 blocks of the pet is allowed even
        // when friendly() would exclude it.
        if(target==selfAttacker(mob)&&target.m_20280_(mob)<=1024)return true;if(friendly(mob,target))return false;
        // After the self-defence case, the owner must be online in this level, alive, not a
        // spectator and have beastTamer mastery, or the pet takes no other targets.
        Player owner=owner(mob);if(owner==null||!owner.m_6084_()||owner.m_5833_()||mob.getPersistentData().m_128471_("DranoToMountActive")
            ||!owner.getCapability(RaceDataProvider.RACE_DATA).map(MasteryProgress::beastTamer).orElse(false))return false;
        int mode=mob.getPersistentData().m_128451_(MODE);if(mode==0)return false;
        if(target instanceof Player victim&&(victim.m_7500_()||victim.m_5833_()))return false;
        // In mode 2 only Enemy mobs within 12 blocks (144 squared) of the owner count.
        if(mode==2)return target instanceof Enemy&&target.m_20280_(owner)<=144;
        // In every other mode, the target must be within 32 blocks of the owner and pass
        // OwnerCombatTargets.safe. It must then be the owner's commanded target, the pet's current
        // target if the owner still remembers it, or whoever last hurt the owner. That last case
        // holds within 200 ticks of the hit, or beyond that while the pet is already chasing it.
        return target.m_20280_(owner)<=1024&&OwnerCombatTargets.safe(owner,target)
            &&(target==OwnerCombatTargets.commanded(owner)
                ||(mob.m_5448_()==target&&OwnerCombatTargets.remembered(owner,target))
                ||(target==owner.m_21188_()&&(owner.f_19797_-owner.m_21213_()<=200||mob.m_5448_()==target)));
    }

    /**
     * Returns the attacker recorded by hurt() only on the server, only if it is alive and is not
     * the owner, and only while the 200-tick window is open or the pet is already targeting it.
     */
    private static LivingEntity selfAttacker(Ravager mob){
        CompoundTag data=mob.getPersistentData();if(!(mob.m_9236_() instanceof ServerLevel level)||!data.m_128403_(ATTACKER))return null;
        LivingEntity attacker=level.m_8791_(data.m_128342_(ATTACKER)) instanceof LivingEntity living?living:null;
        return attacker!=null&&attacker.m_6084_()&&!attacker.m_20148_().equals(data.m_128342_(OWNER))
                &&(data.m_128454_(ATTACKED_UNTIL)>=level.m_46467_()||mob.m_5448_()==attacker)?attacker:null;
    }

    /**
     * The pet's own attacker outranks the owner's preferred target; the latter lookup receives
     * null when the owner is offline.
     */
    private static LivingEntity preferred(Ravager mob){
        LivingEntity attacker=selfAttacker(mob);return allowed(mob,attacker)?attacker:OwnerCombatTargets.preferred(owner(mob));
    }

    /**
     * Runs at LOWEST priority and skips cancelled or zero damage, so only hits that actually land
     * record an attacker; the window ends 200 ticks after the latest hit.
     */
    @SubscribeEvent(priority= EventPriority.LOWEST)
    public static void hurt(LivingDamageEvent event){
        if(event.isCanceled()||event.getAmount()<=0||event.getEntity().m_9236_().f_46443_||!(event.getEntity() instanceof Ravager mob)||!owned(mob)
                ||!(event.getSource().m_7639_()instanceof LivingEntity attacker)||attacker==mob
                ||attacker.m_20148_().equals(mob.getPersistentData().m_128342_(OWNER)))return;
        mob.getPersistentData().m_128362_(ATTACKER,attacker.m_20148_());
        mob.getPersistentData().m_128356_(ATTACKED_UNTIL,mob.m_9236_().m_46467_()+200L);
    }
    /**
     * Detaches the ravager from any raid and from raid joining, then clears every target and
     * movement goal before adding the pet goals. Priorities on the goal selector are float 0,
     * melee 2, follow 4, guard stroll 7, looking 8 and 9, with one custom target goal at 1. The
     * pet is then made persistent and its target cleared.
     */
    public static void install(Ravager mob){
        if(mob.m_37885_()!=null)mob.m_37885_().m_37740_(mob,true);mob.m_37851_(null);mob.m_37897_(false);
        mob.f_21346_.m_262460_(goal->true);mob.f_21345_.m_262460_(goal->true);
        mob.f_21345_.m_25352_(0,new FloatGoal(mob));mob.f_21345_.m_25352_(2,new MeleeAttackGoal(mob,1.0,false));
        mob.f_21346_.m_25352_(1,new Goal(){
            private LivingEntity threat;{m_7021_(EnumSet.of(Flag.TARGET));}
            @Override public boolean m_8036_(){
                LivingEntity candidate=preferred(mob);
                // A preferred candidate (own attacker, or the owner's choice) is taken first;
                // otherwise the nearest visible allowed entity within 32 blocks of the owner's box
                // is chosen, measured by squared distance to the pet.
                if(allowed(mob,candidate)){threat=candidate;return true;}
                Player owner=owner(mob);if(owner==null)return false;
                // Otherwise the nearest visible allowed entity around the owner.
                threat=mob.m_9236_().m_6443_(LivingEntity.class,owner.m_20191_().m_82400_(32.0),target->
                    allowed(mob,target)&&mob.m_142582_(target)).stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
                return threat!=null;
            }
            @Override public boolean m_8045_(){
                LivingEntity candidate=preferred(mob);
                // Keeps the current threat only while it stays allowed and no different allowed
                // preferred candidate exists, so a fresh attacker or commanded target pre-empts
                // it.
                return allowed(mob,threat)&&(candidate==null||candidate==threat||!allowed(mob,candidate));
            }
            @Override public void m_8056_(){mob.m_6710_(threat);}
            // Clears the pet's target only if it is still this goal's threat, leaving targets set
            // elsewhere untouched.
            @Override public void m_8041_(){if(mob.m_5448_()==threat)mob.m_6710_(null);threat=null;}
        });
        mob.f_21345_.m_25352_(4,new Goal(){
            private Player player;private int delay;{m_7021_(EnumSet.of(Flag.MOVE,Flag.LOOK));}
            // Following starts when the owner qualifies, mode is not 0 and no mount is active, and
            // the pet is over 7 blocks (49) away. It also needs the pet to be idle, or more than
            // 24 blocks (576) away, which overrides fighting.
            @Override public boolean m_8036_(){player=owner(mob);return player!=null&&player.m_6084_()&&!player.m_5833_()&&player.getCapability(RaceDataProvider.RACE_DATA).map(MasteryProgress::beastTamer).orElse(false)
                &&mob.getPersistentData().m_128451_(MODE)!=0&&!mob.getPersistentData().m_128471_("DranoToMountActive")&&(mob.m_5448_()==null||mob.m_20280_(player)>576)&&mob.m_20280_(player)>49;}
            // Keeps following only while the pet has no target and is over 4 blocks (16) away, so
            // it stops near the owner.
            @Override public boolean m_8045_(){return player!=null&&player.m_6084_()&&mob.getPersistentData().m_128451_(MODE)!=0&&!mob.getPersistentData().m_128471_("DranoToMountActive")&&mob.m_5448_()==null&&mob.m_20280_(player)>16;}
            // delay 0 makes the first tick act at once; clearing the target drops a fight when the
            // pet starts following from more than 24 blocks away.
            @Override public void m_8056_(){delay=0;mob.m_6710_(null);}
            @Override public void m_8041_(){mob.m_21573_().m_26573_();}
            @Override public void m_8037_(){
                // Acts only every 10 ticks.
                if(--delay>0)return;delay=10;mob.m_21563_().m_24960_(player,10,30);
                // At 24 blocks or more, tries up to 12 random teleports at the owner's height,
                // offset by nextInt(13)-6, i.e. -6..6 blocks on each horizontal axis; one success
                // ends the tick without pathing.
                if(mob.m_20280_(player)>=576)for(int i=0;i<12;++i)if(mob.m_20984_(player.m_20185_()+mob.m_217043_().m_188503_(13)-6,player.m_20186_(),player.m_20189_()+mob.m_217043_().m_188503_(13)-6,true))return;
                mob.m_21573_().m_5624_(player,1.1);
            }
        });
        final Ravager pet = mob;
        pet.f_21345_.m_25352_(7,new WaterAvoidingRandomStrollGoal(pet,0.8){
            // Wandering only happens in mode 2, with no mount, no target and a beastTamer owner.
            @Override public boolean m_8036_(){return pet.getPersistentData().m_128451_(MODE)==2
                &&!pet.getPersistentData().m_128471_("DranoToMountActive")&&pet.m_5448_()==null&&owner(pet)!=null&&owner(pet).getCapability(RaceDataProvider.RACE_DATA).map(MasteryProgress::beastTamer).orElse(false)&&super.m_8036_();}
            // The stroll stops once the pet is over 12 blocks (144) from the owner.
            @Override public boolean m_8045_(){Player player=owner(pet);return player!=null&&pet.getPersistentData().m_128451_(MODE)==2
                &&!pet.getPersistentData().m_128471_("DranoToMountActive")&&pet.m_5448_()==null
                &&pet.m_20280_(player)<=144&&super.m_8045_();}
            // Drops any wander destination more than 9 blocks (81 squared) from the owner;
            // returning null means the stroll does not start.
            @Override protected Vec3 m_7037_(){Vec3 position=super.m_7037_();Player player=owner(pet);
                return position!=null&&player!=null&&position.m_82557_(player.m_20182_())<=81?position:null;}
        });
        pet.f_21345_.m_25352_(8,new LookAtPlayerGoal(pet,Player.class,8));pet.f_21345_.m_25352_(9,new RandomLookAroundGoal(pet));
        mob.m_21530_();
        mob.m_6710_(null);
    }
    @SubscribeEvent public static void join(EntityJoinLevelEvent event){if(event.getLevel().f_46443_||!(event.getEntity() instanceof Ravager mob)||!owned(mob))return;
        // Mode 1 is written only when no mode is stored, so a chosen mode survives reloads;
        // install() runs on every join because goal lists are not saved with the entity.
        if(!mob.getPersistentData().m_128441_(MODE))mob.getPersistentData().m_128405_(MODE,1);install(mob);}

    /**
     * Vetoes targets picked by any other AI code that allowed() rejects.
     */
    @SubscribeEvent public static void target(LivingChangeTargetEvent event){if(event.getEntity() instanceof Ravager mob&&owned(mob)&&!allowed(mob,event.getNewTarget()))event.setNewTarget(null);}
    /**
     * Cancels hits the pet lands on disallowed entities, covering attacks that never went through
     * target selection.
     */
    @SubscribeEvent public static void attack(LivingAttackEvent event){if(event.getSource().m_7639_() instanceof Ravager mob&&owned(mob)&&!allowed(mob,event.getEntity()))event.setCanceled(true);}
    /**
     * Triples break speed when a Vindicator-race player breaks blocks in the checked tag with an
     * axe in the main hand.
     */
    @SubscribeEvent public static void chop(PlayerEvent.BreakSpeed event){if(event.getState().m_204336_(BlockTags.f_13106_)&&event.getEntity().m_21205_().m_41720_() instanceof AxeItem
        &&event.getEntity().getCapability(RaceDataProvider.RACE_DATA).map(d->Race.VINDICATOR.name().equals(d.getRace())).orElse(false))event.setNewSpeed(event.getNewSpeed()*3);}
}
