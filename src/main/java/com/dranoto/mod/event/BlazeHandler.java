/*
 * Runs a fire-themed player race on the server. Its state is a heat value clamped to 0–100 and
 * twelve regrowing rods, both stored in the player's race capability as named counters and timers.
 * Each server tick, `tick` calls `thermalTick` to charge or drain heat and adjust speed and
 * attack-speed modifiers. It then handles lava healing, water damage, propelled flight, queued
 * burst shots, the shield aura and a light block, and finally syncs to clients. `burst`, `shield`
 * and `input` only set timers and counters that the tick later consumes; event handlers reshape
 * damage, healing and projectile hits. `cleanup` strips modifiers and transient state when the
 * player stops qualifying, logs out, changes dimension or dies.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.BlazeFireball;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncBlazeStatePacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.registry.ModBlocks;
import com.dranoto.mod.registry.ModEntities;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered on the Forge event bus under this mod id, so every static method marked with
 * SubscribeEvent receives its event.
 */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class BlazeHandler {
    /**
     * Keys into the capability: HEAT names the heat counter, while BURST and SHIELD name abilities
     * and also prefix their "_until" timers.
     */
    public static final String HEAT = "blaze_heat";
    public static final String BURST = "blaze_rafaga";
    public static final String SHIELD = "blaze_escudo";
    /**
     * Fixed UUIDs let each modifier be looked up and removed by identity on later ticks, so it is
     * never stacked twice.
     */
    public static final UUID COLD_SPEED = UUID.fromString("df100001-0000-0000-0000-000000000001");
    public static final UUID ATTACK_SPEED = UUID.fromString("df100001-0000-0000-0000-000000000002");
    public static final UUID HEAT_SPEED = UUID.fromString("df100001-0000-0000-0000-000000000003");
    /**
     * Class references are retained so `heal` can compare each stack frame's declaring class.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    // Server-side counter of ticks spent floating; reset while propelled so the player is not kicked for flying
    private static final Field FLOAT_TICKS = ObfuscationReflectionHelper.findField(ServerGamePacketListenerImpl.class, "f_9737_");

    private BlazeHandler() {}
    /**
     * Yields null when the player lacks the capability; callers check for that.
     */
    public static IRaceData data(Player p){return p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);}
    public static boolean isBlaze(Player p){IRaceData d=data(p);return d!=null&&Race.BLAZE.name().equals(d.getRace());}
    /**
     * Clamps on read too, so a stored value outside 0–100 reads as 0 or 100.
     */
    public static int heat(IRaceData d){return Math.max(0,Math.min(100,d.getCounter(HEAT)));}
    public static void heat(IRaceData d,int value,long now){d.setCounter(HEAT,Math.max(0,Math.min(100,value)));}
    // Bit i is set when rod i is not on its regrow timer
    public static int rodMask(IRaceData d,long now){int m=0;for(int i=0;i<12;i++)if(d.getTimer("blaze_rod_"+i)<=now)m|=1<<i;return m;}
    public static int rods(IRaceData d,long now){return Integer.bitCount(rodMask(d,now));}
    /**
     * Every two missing rods add two seconds to each heat step: 12 rods give (5+0)*20=100 ticks, 9
     * rods give (5+2*1)*20=140, 0 rods give 17*20=340.
     */
    public static int chargeTicks(IRaceData d,long now){return (5+2*((12-rods(d,now))/2))*20;}
    /**
     * The shield counts as up only while heat and at least one rod remain, so running out of
     * either ends it before its timer does.
     */
    public static boolean shielded(IRaceData d,long now){return heat(d)>0&&rods(d,now)>0&&d.getTimer(SHIELD+"_until")>now;}
    /**
     * True when any of five checks holds: two checks on the player itself, the biome at its
     * position matching a fixed Biomes key, the block at its feet being a BaseFireBlock, or the
     * block below being one fixed block.
     */
    public static boolean hot(Player p){Level l=p.m_9236_();return p.m_20077_()||p.m_6060_()||l.m_204166_(p.m_20183_()).m_203565_(Biomes.f_48203_)||l.m_8055_(p.m_20183_()).m_60734_() instanceof BaseFireBlock||l.m_8055_(p.m_20183_().m_7495_()).m_60713_(Blocks.f_50450_);}
    /**
     * Cold means the biome carries either of two biome tags or has a temperature value below 0.15.
     */
    public static boolean cold(Player p){Holder<Biome>b=p.m_9236_().m_204166_(p.m_20183_());return b.m_203656_(BiomeTags.f_207603_)||b.m_203656_(BiomeTags.f_207606_)||b.m_203334_().m_47554_()<0.15f;}
    /**
     * Other players are hittable only when the server exists and both the server-wide check and
     * the player check pass; animals tamed by this player are always excluded.
     */
    public static boolean canHit(Player p,LivingEntity t){return OwnerCombatTargets.safe(p,t)&&(!(t instanceof Player other)||p.m_20194_()!=null&&p.m_20194_().m_129799_()&&p.m_7099_(other))&&!(t instanceof TamableAnimal pet&&p.m_20148_().equals(pet.m_21805_()));}

    /**
     * Breaks the lowest-index available rod for 1200 ticks, for example mask 0b110 breaks rod 1;
     * returns false with no rods, which `attack` relies on.
     */
    public static boolean breakRod(ServerPlayer p,IRaceData d,long now){int mask=rodMask(d,now);if(mask==0)return false;int i=Integer.numberOfTrailingZeros(mask);d.setTimer("blaze_rod_"+i,now+1200L);sync(p,d);return true;}

    public static void thermalTick(ServerPlayer p,IRaceData d,long now,boolean hot,boolean cold){
        // Repairs a negative stored counter before the clamped reads and writes below.
        if(d.getCounter(HEAT)<0)d.setCounter(HEAT,0);
        // While hot, decay is pushed 300 ticks out and each time charge ticks reach chargeTicks,
        // heat gains 10. Otherwise decay is scheduled on the first unheated tick, and once due,
        // n=1+(now-due)/300 periods drain 20 heat each, capped at 5. For example due=1000 and
        // now=1700 give n=3, heat -60, next due 1900.
        if(hot){d.setTimer("blaze_decay",now+300);int t=Math.max(0,d.getCounter("blaze_charge_ticks"))+1;if(t>=chargeTicks(d,now)){t=0;heat(d,heat(d)+10,now);}d.setCounter("blaze_charge_ticks",t);}
        else{long due=d.getTimer("blaze_decay");if(due==0)d.setTimer("blaze_decay",now+300);else if(now>=due){long n=1+(now-due)/300;heat(d,heat(d)-(int)Math.min(5,n)*20,now);d.setTimer("blaze_decay",due+n*300);}}
        // The cold modifier (×0.85) is added once and removed on leaving the cold; while cold,
        // every 20th tick also calls m_36399_ with 0.2.
        AttributeInstance s=p.m_21051_(Attributes.f_22279_);boolean present=s.m_22111_(COLD_SPEED)!=null;if(cold&&!present)s.m_22118_(new AttributeModifier(COLD_SPEED,"Blaze cold",-.15,AttributeModifier.Operation.MULTIPLY_TOTAL));if(!cold&&present)s.m_22120_(COLD_SPEED);if(cold&&p.f_19797_%20==0)p.m_36399_(0.2f);
        // The +50% speed applies only at exactly 100 heat; below that removal runs every tick
        // whether or not the modifier is present.
        boolean full=heat(d)==100;if(full&&s.m_22111_(HEAT_SPEED)==null)s.m_22118_(new AttributeModifier(HEAT_SPEED,"Blaze full heat movement",.5,AttributeModifier.Operation.MULTIPLY_TOTAL));if(!full)s.m_22120_(HEAT_SPEED);
        updateAttack(p,d);
    }

    // Raises attack speed to at least 1.25 while at full heat, computed against the value without this modifier
    private static void updateAttack(ServerPlayer p,IRaceData d){AttributeInstance a=p.m_21051_(Attributes.f_22283_);AttributeModifier m=a.m_22111_(ATTACK_SPEED);double base=a.m_22135_()/(m==null?1:1+m.m_22218_());double extra=heat(d)==100&&base<1.25?1.25/Math.max(.001,base)-1:0;if(m!=null&&Math.abs(m.m_22218_()-extra)<.00001)return;if(m!=null)a.m_22120_(ATTACK_SPEED);if(extra>0)a.m_22118_(new AttributeModifier(ATTACK_SPEED,"Blaze overload attack interval",extra,AttributeModifier.Operation.MULTIPLY_TOTAL));}

    /**
     * Queues three shots, fast at full heat, with the first fired immediately and a 600-tick
     * cooldown; below 10 heat it only sends an action-bar message and starts nothing.
     */
    public static void burst(ServerPlayer p){IRaceData d=data(p);long now=p.m_9236_().m_46467_();if(!usable(p,d)||!d.isAbilityUnlocked(BURST)||now<d.getAbilityCooldown(BURST))return;if(heat(d)<10){p.m_5661_(Component.m_237110_("dranoto.blaze.need_heat",new Object[]{10}),true);return;}d.setCounter("blaze_burst_left",3);d.setCounter("blaze_burst_fast",heat(d)==100?1:0);d.setTimer("blaze_burst_next",now);d.setTimer(BURST+"_until",now+(heat(d)==100?5:11));d.setAbilityCooldown(BURST,now+600);shoot(p,d,now);sync(p,d);}    
    /**
     * `tick` calls this every tick, so queued shots follow 2 ticks apart when fast or 5 when not.
     * A drop below 10 heat cancels the rest. Each fireball spawns 0.75 blocks ahead of the eyes
     * with speed 1.1 or 0.7 and per-tick acceleration 0.12 or 0.08 along the look direction.
     */
    private static void shoot(ServerPlayer p,IRaceData d,long now){int left=d.getCounter("blaze_burst_left");if(left<=0||now<d.getTimer("blaze_burst_next"))return;if(heat(d)<10){d.setCounter("blaze_burst_left",0);d.setTimer(BURST+"_until",0);return;}boolean fast=d.getCounter("blaze_burst_fast")==1;Vec3 dir=p.m_20154_().m_82541_();BlazeFireball f=ModEntities.BLAZE_FIREBALL.get().m_20615_(p.m_9236_());f.m_5602_(p);f.m_146884_(p.m_146892_().m_82549_(dir.m_82490_(.75)));f.m_20256_(dir.m_82490_(fast?1.1:.7));f.f_36813_=dir.f_82479_*(fast?.12:.08);f.f_36814_=dir.f_82480_*(fast?.12:.08);f.f_36815_=dir.f_82481_*(fast?.12:.08);p.m_9236_().m_7967_(f);d.setCounter("blaze_burst_left",left-1);d.setTimer("blaze_burst_next",now+(fast?2:5));p.m_284548_().m_5594_(null,p.m_20183_(),SoundEvents.f_11705_,SoundSource.PLAYERS,.7f,fast?1.3f:1);}    
    /**
     * Lasts 200 ticks with a 1000-tick cooldown counted from activation; `tick` replaces it with
     * now+800 if the shield collapses early.
     */
    public static void shield(ServerPlayer p){IRaceData d=data(p);long now=p.m_9236_().m_46467_();if(!usable(p,d)||!d.isAbilityUnlocked(SHIELD)||now<d.getAbilityCooldown(SHIELD))return;if(heat(d)<10||rods(d,now)==0){p.m_5661_(Component.m_237110_("dranoto.blaze.need_heat",new Object[]{10}),true);return;}d.setTimer(SHIELD+"_until",now+200);d.setAbilityCooldown(SHIELD,now+1000);sync(p,d);}    
    /**
     * Also accepts null data safely, returning false before any race lookup.
     */
    private static boolean usable(ServerPlayer p,IRaceData d){return p.m_6084_()&&!p.m_5833_()&&d!=null&&Race.BLAZE.name().equals(d.getRace())&&!BerserkerHandler.blocked(p);}

    /**
     * A press keeps propulsion input live for 15 ticks after the message and a release clears it
     * at once.
     */
    public static void input(ServerPlayer p,boolean pressed){IRaceData d=data(p);if(!usable(p,d))return;d.setTimer("blaze_propulsion_input_until",pressed?p.m_9236_().m_46467_()+15:0);}    
    /**
     * Returns whether the player is propelled this tick; four player states cancel flight
     * outright. Touching ground clears exhaustion and, without input, ends flight.
     */
    public static boolean flightTick(ServerPlayer p,IRaceData d,long now){boolean input=d.getTimer("blaze_propulsion_input_until")>now;if(p.m_7500_()||p.m_5833_()||p.m_20159_()||p.m_20069_()){d.setTimer("blaze_flight_until",0);return false;}if(p.m_20096_()){d.setCounter("blaze_flight_exhausted",0);if(!input){d.setTimer("blaze_flight_until",0);return false;}}    
        // An expired flight marks the player exhausted, so no relaunch is possible until the
        // ground is touched again.
        long until=d.getTimer("blaze_flight_until");if(until>0&&until<=now){d.setCounter("blaze_flight_exhausted",1);d.setTimer("blaze_flight_until",0);return false;}    
        // Launching costs 10 heat, grants 200 ticks and stores the launch height in persistent
        // data as the climb reference.
        if(until==0){if(!input||d.getCounter("blaze_flight_exhausted")==1||heat(d)<10)return false;heat(d,heat(d)-10,now);d.setTimer("blaze_flight_until",now+200);p.getPersistentData().m_128347_("DranoToBlazeLaunchY",p.m_20186_());}    
        // With input the player rises at 0.18 until 8 blocks above launch, then is held at -0.08;
        // without input a fall is only capped at -0.08. Fall distance is zeroed, and a failed
        // reflective write becomes an IllegalStateException.
        double launch=p.getPersistentData().m_128459_("DranoToBlazeLaunchY");Vec3 m=p.m_20184_();if(input&&p.m_20186_()<launch+8)p.m_20334_(m.f_82479_,.18,m.f_82481_);else if(m.f_82480_<-.08||input)p.m_20334_(m.f_82479_,-.08,m.f_82481_);p.f_19789_=0;try{FLOAT_TICKS.setInt(p.f_8906_,0);}catch(IllegalAccessException e){throw new IllegalStateException(e);}    
        // Sending the server-set velocity every other tick keeps the client's motion matching it.
        if(p.f_19797_%2==0)p.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(p));return true;}    
    private static void hydro(ServerPlayer p,float amount){p.m_6469_(p.m_269291_().m_269063_(),amount);}

    /**
     * Only the END phase on server players runs; the blaze_live flag makes cleanup run once after
     * the player stops being usable.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e){if(e.phase!=TickEvent.Phase.END||!(e.player instanceof ServerPlayer p))return;IRaceData d=data(p);if(!usable(p,d)){if(d!=null&&d.getCounter("blaze_live")==1)cleanup(p);return;}    
        // The blaze_tick guard limits work to once per game time. Old rods are read at now-1, so a
        // rod whose timer equals now counts as regrown and triggers a sync.
        long now=p.m_9236_().m_46467_();if(d.getTimer("blaze_tick")==now)return;d.setTimer("blaze_tick",now);d.setCounter("blaze_live",1);int oldHeat=heat(d);int oldRods=rodMask(d,now-1);thermalTick(p,d,now,hot(p),cold(p));    
        // Entering lava schedules the first heal 40 ticks out, then heals 1 every 40 ticks;
        // leaving lava resets the schedule.
        if(p.m_20077_()){if(d.getTimer("blaze_lava_heal")==0)d.setTimer("blaze_lava_heal",now+40);if(now>=d.getTimer("blaze_lava_heal")){p.m_5634_(1);d.setTimer("blaze_lava_heal",now+40);}}else d.setTimer("blaze_lava_heal",0);    
        // Water contact, or the world check at the player's position, deals 8 damage through
        // `hydro` once every 20 ticks.
        if(p.f_19797_%20==0&&(p.m_20069_()||p.m_9236_().m_46758_(p.m_20183_())))hydro(p,8);
        // Stored so `sendState` can report flight to clients.
        boolean flying=flightTick(p,d,now);d.setCounter("blaze_flying",flying?1:0);
        shoot(p,d,now);
        // Every 20 ticks, hittable entities within 1.5 blocks that pass the m_142582_ check are
        // set alight for 3. Arrows within 2 blocks that are moving toward the player's center
        // (negative dot product) and not owned by the player are reflected. If the shield timer
        // runs but the shield has collapsed, the else branch ends it with an 800-tick cooldown.
        if(shielded(d,now)){if(p.f_19797_%20==0)for(LivingEntity t:p.m_9236_().m_45976_(LivingEntity.class,p.m_20191_().m_82400_(1.5)))if(canHit(p,t)&&p.m_142582_(t))t.m_20254_(3);
            for(Arrow a:p.m_9236_().m_45976_(Arrow.class,p.m_20191_().m_82400_(2)))if(a.m_36889_()==-1&&a.m_19749_()!=p&&!(a.m_20184_().m_82556_()<.01)){Vec3 rel=a.m_20182_().m_82546_(p.m_20191_().m_82399_());if(a.m_20184_().m_82526_(rel)<0)reflect(p,a);}}
        else if(d.getTimer(SHIELD+"_until")>now){d.setTimer(SHIELD+"_until",0);d.setAbilityCooldown(SHIELD,now+800);}    
        // Every 5 ticks, an air block above the player's position becomes a level-12 light with a
        // tick scheduled in 10, and particles spawn at chest height.
        if(p.f_19797_%5==0){BlockPos light=p.m_20183_().m_7494_();if(p.m_284548_().m_8055_(light).m_60795_()){p.m_284548_().m_46597_(light,ModBlocks.BLAZE_LIGHT.get().m_49966_().m_61124_(LightBlock.f_153657_,12));p.m_284548_().m_186460_(light,ModBlocks.BLAZE_LIGHT.get(),10);}p.m_284548_().m_8767_(ParticleTypes.f_123744_,p.m_20185_(),p.m_20186_()+.9,p.m_20189_(),2,.35,.5,.35,.002);}    
        // A full sync goes out on any heat or rod change and every 20 ticks; otherwise a lighter
        // state packet goes out every 5 ticks.
        if(oldHeat!=heat(d)||oldRods!=rodMask(d,now)||p.f_19797_%20==0)sync(p,d);else if(p.f_19797_%5==0)sendState(p,d);}

    /**
     * Reaches both the player and everyone tracking it, so others see heat, rods, shield and
     * flight.
     */
    public static void sendState(ServerPlayer p,IRaceData d){long now=p.m_9236_().m_46467_();var packet=new SyncBlazeStatePacket(p.m_20148_(),heat(d),rodMask(d,now),shielded(d,now),d.getCounter("blaze_flying")==1);NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(()->p),packet);}    
    public static void sync(ServerPlayer p,IRaceData d){DranoToMod.syncToClient(p);sendState(p,d);}

    /**
     * Pushes the arrow outward from the player's center, falling back to the look vector when that
     * direction is zero. Speed is at least 0.8, and the player becomes the owner.
     */
    private static void reflect(ServerPlayer p,Arrow a){Vec3 d=a.m_20182_().m_82546_(p.m_20191_().m_82399_()).m_82541_();if(d.m_82556_()<.01)d=p.m_20154_();double s=Math.max(.8,a.m_20184_().m_82553_());a.m_5602_(p);a.m_146884_(p.m_20191_().m_82399_().m_82549_(d.m_82490_(1.5)));a.m_20256_(d.m_82490_(s));a.f_19812_=true;a.f_19864_=true;}    

    /**
     * Damage with one tag is cancelled outright for any blaze player, shield or not.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)public static void attack(LivingAttackEvent e){if(e.getEntity().m_9236_().f_46443_||!(e.getEntity()instanceof ServerPlayer p)||!isBlaze(p))return;if(e.getSource().m_269533_(DamageTypeTags.f_268745_)){e.setCanceled(true);return;}    
        // The shield only reacts to a living direct attacker and ignores two further damage tags.
        IRaceData d=data(p);long now=p.m_9236_().m_46467_();if(!shielded(d,now)||!(e.getSource().m_7640_()instanceof LivingEntity)||e.getSource().m_269533_(DamageTypeTags.f_268490_)||e.getSource().m_269533_(DamageTypeTags.f_268415_))return;    
        // A 25% roll breaks a rod, and the hit is cancelled only when a rod was actually broken.
        if(p.m_217043_().m_188501_()<.25F&&breakRod(p,d,now))e.setCanceled(true);}    
    /**
     * Full heat adds a flat 4 to melee-type hits by the blaze player on targets it may hit.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)public static void overloadStrike(LivingHurtEvent e){if(e.isCanceled()||e.getEntity().m_9236_().f_46443_||!(e.getSource().m_7640_()instanceof ServerPlayer p)||!isBlaze(p)||heat(data(p))!=100||e.getSource().m_269533_(DamageTypeTags.f_268415_)||!canHit(p,e.getEntity()))return;e.setAmount(e.getAmount()+4);}    
    /**
     * Runs at LOWEST priority so it sees the final amount; a blaze with any heat sets a living
     * direct attacker alight for 3.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST)public static void damage(LivingDamageEvent e){if(e.isCanceled()||e.getAmount()<=0||e.getEntity().m_9236_().f_46443_)return;DamageSource s=e.getSource();if(e.getEntity()instanceof ServerPlayer v&&isBlaze(v)&&heat(data(v))>0&&s.m_7640_()instanceof LivingEntity a&&canHit(v,a)&&!s.m_269533_(DamageTypeTags.f_268415_))a.m_20254_(3);    
        // At full heat the target is set alight and nearby hittable entities within 2 blocks that
        // pass the target's m_142582_ check take 4 damage and are set alight.
        if(!(s.m_7640_()instanceof ServerPlayer p)||!isBlaze(p)||heat(data(p))!=100||s.m_269533_(DamageTypeTags.f_268415_)||!canHit(p,e.getEntity()))return;LivingEntity t=e.getEntity();t.m_20254_(3);p.m_284548_().m_8767_(ParticleTypes.f_123813_,t.m_20185_(),t.m_20186_()+.5,t.m_20189_(),1,0,0,0,0);for(LivingEntity o:p.m_9236_().m_45976_(LivingEntity.class,t.m_20191_().m_82400_(2)))if(o!=t&&canHit(p,o)&&t.m_142582_(o)){o.m_6469_(p.m_269291_().m_269036_(p,p),4);o.m_20254_(3);}}    
    // Only healing that comes from the food system (natural regeneration) is boosted
    @SubscribeEvent(priority=EventPriority.LOW)public static void heal(LivingHealEvent e){if(!e.isCanceled()&&e.getEntity()instanceof Player p&&isBlaze(p)&&heat(data(p))==100&&WALKER.walk(s->s.anyMatch(f->f.getDeclaringClass()==FoodData.class)))e.setAmount(e.getAmount()*1.4F);}    

    /**
     * A shielded blaze hit by an arrow it does not own cancels the impact and sends the arrow
     * back.
     */
    @SubscribeEvent public static void impact(ProjectileImpactEvent e){if(e.getEntity().m_9236_().f_46443_)return;if(e.getProjectile()instanceof Arrow a&&a.m_36889_()==-1&&e.getRayTraceResult()instanceof EntityHitResult h&&h.m_82443_()instanceof ServerPlayer p&&isBlaze(p)&&shielded(data(p),p.m_9236_().m_46467_())&&a.m_19749_()!=p){e.setCanceled(true);reflect(p,a);return;}    
        // A snowball hit on a blaze player deals 6 through `hydro` and resyncs.
        if(e.getProjectile()instanceof Snowball&&e.getRayTraceResult()instanceof EntityHitResult h&&h.m_82443_()instanceof ServerPlayer p&&isBlaze(p)){hydro(p,6);sync(p,data(p));}    
        // A thrown potion matching one fixed Potions value damages every live blaze player within
        // 4 blocks (distance squared below 16) of the impact point.
        if(e.getProjectile()instanceof ThrownPotion pot&&PotionUtils.m_43579_(pot.m_7846_())==Potions.f_43599_)for(ServerPlayer p:((ServerLevel)pot.m_9236_()).m_8795_(p2->p2.m_6084_()&&isBlaze(p2)&&p2.m_20238_(e.getRayTraceResult().m_82450_())<16))
        {hydro(p,6);sync(p,data(p));}}    
    /**
     * Heat and rod timers are kept. Clearing blaze_live stops `tick` from calling this again, and
     * an active shield still incurs its 800-tick cooldown.
     */
    public static void cleanup(ServerPlayer p){p.m_21051_(Attributes.f_22279_).m_22120_(COLD_SPEED);p.m_21051_(Attributes.f_22279_).m_22120_(HEAT_SPEED);p.m_21051_(Attributes.f_22283_).m_22120_(ATTACK_SPEED);IRaceData d=data(p);if(d==null)return;if(d.getTimer(SHIELD+"_until")>p.m_9236_().m_46467_())d.setAbilityCooldown(SHIELD,p.m_9236_().m_46467_()+800);d.setTimer("blaze_propulsion_input_until",0);d.setTimer("blaze_flight_until",0);d.setTimer(SHIELD+"_until",0);d.setTimer(BURST+"_until",0);d.setCounter("blaze_burst_left",0);d.setCounter("blaze_live",0);d.setCounter("blaze_flying",0);sendState(p,d);}    
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e){if(e.getEntity()instanceof ServerPlayer p)cleanup(p);}    
    /**
     * A player who still qualifies is set up again on the next tick, since `tick` sets blaze_live
     * back to 1.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e){if(e.getEntity()instanceof ServerPlayer p)cleanup(p);}    
    /**
     * Heat is zeroed only after cleanup, so death also loses all stored heat.
     */
    @SubscribeEvent public static void death(LivingDeathEvent e){if(e.getEntity()instanceof ServerPlayer p&&isBlaze(p)){cleanup(p);heat(data(p),0,p.m_9236_().m_46467_());}}}
