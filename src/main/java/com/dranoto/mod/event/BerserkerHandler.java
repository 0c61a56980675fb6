/*
 * Runs a timed berserker ability for zombie-race players on the server. Three mastery counters
 * gate activation, and a per-player State in ACTIVE tracks charge, leap, slam, grab and knockout,
 * while CAPTURED maps each held entity's UUID to its holder's UUID. Client input arrives through
 * input, the player tick advances timers, carries the held victim and turns landings into slam,
 * and Forge handlers scale incoming damage, count hits toward a knockout, cancel actions while
 * blocked and count kills toward mastery. State is pushed to the player and its trackers through
 * sync, and stop or cleanupEntity runs on death, logout, dimension change, level leave and server
 * stop.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.BerserkerStatePacket;
import com.dranoto.mod.network.packet.BerserkerWavePacket;
import com.dranoto.mod.race.BerserkerBalance;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class BerserkerHandler {
  public static final String ID = "zombie_berserker";
  public static final String SHOVEL = "zombie_mastery_shovel";
  public static final String SPECIES = "zombie_mastery_species";
  /**
   * Pose codes sent to clients inside the state packet; pose() stores one together with the tick
   * it lasts until.
   */
  public static final int IDLE = 0, CHARGE = 1, SLAM = 2, IMPACT = 3, GRAB = 4, KO = 5;
  /**
   * Fixed modifier IDs let activate replace its own modifier and let stop remove exactly these
   * two.
   */
  private static final UUID DAMAGE_ID = UUID.fromString("b1111111-0000-0000-0000-000000000001");
  private static final UUID RESIST_ID = UUID.fromString("b1111111-0000-0000-0000-000000000002");
  /**
   * One State per berserking player, keyed by UUID; an entry's presence is what active() tests,
   * and only stop and serverStops remove entries.
   */
  private static final Map<UUID, State> ACTIVE = new HashMap<>();
  /**
   * Holding is one-to-one in practice: capture skips any entity already present as a key here.
   */
  private static final Map<UUID, UUID> CAPTURED = new HashMap<>();
  /**
   * True only while slam applies its own hits, so death does not count a slam kill as a shovel
   * kill.
   */
  private static boolean slamDamage;

  /**
   * Negative counters clamp to zero, and all three thresholds must be met at once.
   */
  public static boolean mastered(IRaceData d) {
    return Math.max(0,d.getCounter("zombie_mastery_conversions"))>=BerserkerBalance.CONVERSIONS
      && Math.max(0,d.getCounter(SHOVEL))>=BerserkerBalance.SHOVEL_KILLS
      && Math.max(0,d.getCounter(SPECIES))>=BerserkerBalance.ZOMBIE_KILLS;
  }
  public static boolean active(Player p){return ACTIVE.containsKey(p.m_20148_());}
  /**
   * Works for any entity: it is blocked while someone holds it, or while its own knockout end is
   * still in the future.
   */
  public static boolean blocked(LivingEntity p){
    State s=ACTIVE.get(p.m_20148_());
    return CAPTURED.containsKey(p.m_20148_()) || (s!=null&&s.koEnd>p.m_9236_().m_46467_());
  }
  /**
   * Non-player targets need only pass the first three checks; a player target also needs the
   * owner's server to be non-null and to pass that server check.
   */
  public static boolean allowed(Player owner, LivingEntity target){
    return target!=owner&&target.m_6084_()&&!target.m_7307_(owner)&&
      (!(target instanceof Player p)||(!p.m_7500_()&&!p.m_5833_()&&owner.m_7099_(p)
        &&owner.m_20194_()!=null&&owner.m_20194_().m_129799_()));
  }

  /**
   * Every precondition is tested inside the capability lambda, so a player without race data is
   * silently ignored.
   */
  public static void activate(ServerPlayer p){
    p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d->{
      long now=p.m_9236_().m_46467_();
      if(!Race.ZOMBIE.name().equals(d.getRace())||!mastered(d)||active(p)||blocked(p)
        ||!p.m_6084_()||p.m_5833_()||p.m_20159_()||now<d.getAbilityCooldown(ID))return;
      State s=new State(); s.end=now+BerserkerBalance.DURATION; ACTIVE.put(p.m_20148_(),s);
      // The cooldown is counted from s.end, so a full run allows the next activation at now +
      // DURATION + COOLDOWN, and the until-timer mirrors s.end in race data.
      d.setTimer(ID+"_until",s.end); d.setAbilityCooldown(ID,s.end+BerserkerBalance.COOLDOWN);
      // Both bonuses are added as plain ADDITION modifiers on top of the base values.
      attribute(p,Attributes.f_22281_,DAMAGE_ID,BerserkerBalance.BONUS_ATTACK); attribute(p,Attributes.f_22278_,RESIST_ID,BerserkerBalance.KNOCKBACK_RESISTANCE);
      // Runs after ACTIVE.put, so the packet built by sync reports the ability as active.
      p.m_6210_(); sync(p); DranoToMod.syncToClient(p);
    });
  }
  /**
   * Removing by ID before adding means a repeated call replaces the modifier instead of stacking
   * it; a missing attribute is skipped.
   */
  private static void attribute(Player p, Attribute a, UUID id, double amount){
    AttributeInstance v=p.m_21051_(a); if(v!=null){v.m_22120_(id);v.m_22118_(new AttributeModifier(id,"berserker",amount,AttributeModifier.Operation.ADDITION));}
  }
  /**
   * Also runs for players with no entry, as login does; then only the modifiers and timer are
   * cleared and the cooldown is left untouched.
   */
  public static void stop(ServerPlayer p){
    State s=ACTIVE.remove(p.m_20148_()); if(s!=null)release(p,s);
    for(Attribute a:List.of(Attributes.f_22281_,Attributes.f_22278_)){
      AttributeInstance v=p.m_21051_(a); if(v!=null)v.m_22120_(a==Attributes.f_22281_?DAMAGE_ID:RESIST_ID);
    }
    p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d->{
      // Restarts the cooldown from now, so stopping early, such as on death, moves the earliest
      // reuse forward compared with the value activate set.
      if(s!=null)d.setAbilityCooldown(ID,p.m_9236_().m_46467_()+BerserkerBalance.COOLDOWN); d.setTimer(ID+"_until",0L);
    });
    p.m_6210_(); sync(p); DranoToMod.syncToClient(p);
  }

  private static void pose(ServerPlayer p, State s, int pose, long until){s.pose=pose;s.poseEnd=until;sync(p);}
  public static void sync(ServerPlayer p){
    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(()->p),packet(p));
  }
  /**
   * With no State it sends inactive, IDLE, zero times and victim id -1; remaining times are
   * relative and clamped, e.g. poseEnd 105 at now 100 sends 5.
   */
  private static BerserkerStatePacket packet(ServerPlayer p){
    State s=ACTIVE.get(p.m_20148_()); long now=p.m_9236_().m_46467_();
    return new BerserkerStatePacket(p.m_20148_(),s!=null,s==null?IDLE:s.pose,
      s==null?0:(int)Math.max(0,s.poseEnd-now),s==null||s.victim==null?-1:s.victim.m_19879_(),
      s==null?0:(int)Math.max(0,s.captureReady-now),s==null?0:(int)Math.max(0,s.slamReady-now),
      s==null?0:s.hits);
  }

  /**
   * Action 0 releases jump, 1 presses jump and 2 tries a capture; anything else does nothing.
   */
  public static void input(ServerPlayer p,int action){
    State s=ACTIVE.get(p.m_20148_());
    if(s==null)return;
    // Release is handled before the blocked check so a held or knocked-out player still clears its
    // jump state, but its CHARGE pose is only reset when unblocked.
    if(action==0){
      s.jumpHeld=false; s.jumpUsed=false; s.chargeAt=-1L;
      if(!blocked(p) && s.pose==CHARGE) pose(p,s,s.victim==null?IDLE:GRAB,0L);
      return;
    }
    if(blocked(p))return;
    long now=p.m_9236_().m_46467_();
    if(action==0){
      s.jumpHeld=false; s.jumpUsed=false; s.chargeAt=-1L;
      if(s.pose==CHARGE) pose(p,s,s.victim==null?IDLE:GRAB,0L);
    } else if(action==1&&!s.jumpHeld){
      s.jumpHeld=true;
      // jumpUsed stays true until the next release, so one press can start at most one charge, and
      // only once the slam cooldown has passed.
      if(!s.jumpUsed&&!s.airborne&&now>=s.slamReady&&p.m_20096_()){s.chargeAt=now;pose(p,s,CHARGE,now+BerserkerBalance.JUMP_CHARGE);}
    } else if(action==2&&now>=s.captureReady&&s.victim==null&&!s.airborne&&p.m_6084_()){capture(p,s);}
  }

  // Grabs the closest allowed entity along the look ray within reach.
  private static void capture(ServerPlayer p, State s){
    // The ray runs from the eye along the look vector for CAPTURE_RANGE, and candidates come from
    // the bounding box grown by the same range and filtered by allowed.
    Vec3 eye=p.m_146892_(), end=eye.m_82549_(p.m_20154_().m_82490_(BerserkerBalance.CAPTURE_RANGE)); LivingEntity best=null; double dist=Double.MAX_VALUE;
    for(LivingEntity e:p.m_9236_().m_6443_(LivingEntity.class,p.m_20191_().m_82400_(BerserkerBalance.CAPTURE_RANGE),c->allowed(p,c))){
      if(e.m_20159_()||e.m_20160_()||CAPTURED.containsKey(e.m_20148_()))continue;
      // Each candidate box is grown by 0.25 before clipping the ray, and the nearest hit by
      // squared distance from the eye wins.
      if(!p.m_142582_(e))continue; Optional<Vec3> hit=e.m_20191_().m_82400_(.25).m_82371_(eye,end);
      if(hit.isPresent()&&eye.m_82557_(hit.get())<dist){best=e;dist=eye.m_82557_(hit.get());}
    }
    if(best==null)return;
    // A captured berserker loses its leap and pending charge, and jumpUsed blocks a new launch
    // until it releases jump; a captured berserker player also drops its own victim.
    State captiveState=ACTIVE.get(best.m_20148_());
    if(captiveState!=null){
      captiveState.airborne=false;captiveState.chargeAt=-1;captiveState.jumpUsed=true;
      if(best instanceof ServerPlayer bp)release(bp,captiveState);
    }
    s.victim=best;s.captureEnd=p.m_9236_().m_46467_()+BerserkerBalance.CAPTURE_DURATION;
    CAPTURED.put(best.m_20148_(),p.m_20148_());
    // The mob's earlier flag is kept in State for release and in persistent data so reload can
    // restore it if the mob is saved while still held.
    if(best instanceof Mob m){
      s.victimNoAI=m.m_21525_();m.getPersistentData().m_128379_("DranoToCaptureOriginalAI",s.victimNoAI);
      m.getPersistentData().m_128379_("DranoToCapturedAI",true);m.m_21557_(true);m.m_6710_(null);
    }
    best.m_20256_(Vec3.f_82478_);
    pose(p,s,GRAB,s.captureEnd);
  }

  /**
   * Does nothing without a victim; otherwise it undoes capture's AI change, stops the victim and
   * starts the capture cooldown.
   */
  private static void release(ServerPlayer p,State s){
    LivingEntity v=s.victim;if(v==null)return;CAPTURED.remove(v.m_20148_());
    if(v instanceof Mob m){m.m_21557_(s.victimNoAI);m.getPersistentData().m_128473_("DranoToCapturedAI");m.getPersistentData().m_128473_("DranoToCaptureOriginalAI");}
    v.m_20256_(Vec3.f_82478_);v.f_19789_=0;
    s.victim=null;s.captureReady=p.m_9236_().m_46467_()+BerserkerBalance.CAPTURE_COOLDOWN;sync(p);
  }
  private static void move(LivingEntity e,Vec3 dest){
    // Server players are moved through their connection with their own rotation, and other
    // entities are moved directly.
    if(e instanceof ServerPlayer p)p.f_8906_.m_9774_(dest.f_82479_,dest.f_82480_,dest.f_82481_,p.m_146908_(),p.m_146909_());
    else e.m_6021_(dest.f_82479_,dest.f_82480_,dest.f_82481_);
    e.m_20256_(Vec3.f_82478_);e.f_19789_=0;e.f_19864_=true;
  }

  @SubscribeEvent
  public static void tick(TickEvent.PlayerTickEvent ev){
    // Only the END phase of server-side players is handled, and only while the player has an
    // ACTIVE entry.
    if(ev.phase!=TickEvent.Phase.END||!(ev.player instanceof ServerPlayer p))return;
    State s=ACTIVE.get(p.m_20148_()); if(s==null)return;
    long now=p.m_9236_().m_46467_(); boolean zombie=p.getCapability(RaceDataProvider.RACE_DATA)
      .map(d->Race.ZOMBIE.name().equals(d.getRace())).orElse(false);
    // Leaving the zombie race, reaching s.end or failing any of the other checks ends the ability
    // through stop.
    if(!zombie||!p.m_6084_()||now>=s.end||p.m_5833_()||p.m_20159_()){stop(p);return;}
    // While the berserker is itself held, the rest of its tick is skipped, so its charge, leap and
    // victim are frozen.
    if(CAPTURED.containsKey(p.m_20148_())){p.m_5810_();return;}
    // During a knockout the player is pinned each tick to the anchor recorded when the knockout
    // began.
    if(s.koEnd>now){move(p,s.anchor);p.m_5810_();return;}
    // The first tick after a knockout resets hits and pose, and otherwise hits reset after a gap
    // longer than HIT_SEQUENCE_GAP.
    if(s.koEnd!=0){s.koEnd=0;s.hits=0;pose(p,s,IDLE,0L);} if(s.hits>0&&now-s.lastHit>BerserkerBalance.HIT_SEQUENCE_GAP){s.hits=0;sync(p);}
    // A resync every 20 ticks keeps the client's countdowns close to the server's.
    if(now%20==0)sync(p);
    // A jump held for 12 ticks launches the slam leap.
    if(s.jumpHeld&&!s.jumpUsed&&s.chargeAt>=0&&now-s.chargeAt>=BerserkerBalance.JUMP_CHARGE){
      // jumpUsed is set before the fluid check so a spent charge is not retried on the next tick.
      s.jumpUsed=true;s.chargeAt=-1;
      if(p.m_20069_()||p.m_20077_()){pose(p,s,s.victim==null?IDLE:GRAB,0L);}
      else{
        // The yaw is frozen at launch so the victim's carry position and the slam direction follow
        // the launch heading; captureBonus records whether a victim was held at launch.
        s.airborne=true; s.airEnd=now+BerserkerBalance.AIR_TIMEOUT; s.yaw=p.m_146908_();
        s.captureBonus=s.victim!=null; Vec3 f=forward(s.yaw).m_82490_(BerserkerBalance.JUMP_FORWARD);
        p.m_20334_(f.f_82479_,BerserkerBalance.JUMP_UP,f.f_82481_); p.f_19864_=true; pose(p,s,SLAM,s.airEnd);
      }
    }
    if(s.victim!=null){
      LivingEntity v=s.victim;
      // The victim is dropped when any shown check fails, including when it is in another level or
      // the capture time has run out.
      if(!v.m_6084_()||v.m_9236_()!=p.m_9236_()||now>=s.captureEnd||!allowed(p,v)){release(p,s);}
      else{
        // Each tick the victim is placed at capturePosition, or released if that move would
        // collide or a block lies between the eye and the victim's mid-height.
        Vec3 dest=capturePosition(p.m_20182_(),s.airborne?s.yaw:p.m_146908_(),p.m_5737_(),s.airborne);
        if(!p.m_9236_().m_45756_(v,v.m_20191_().m_82383_(dest.m_82546_(v.m_20182_())))||
           p.m_9236_().m_45547_(new ClipContext(p.m_146892_(),dest.m_82520_(0,v.m_20206_()/2,0),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,p)).m_6662_()!=HitResult.Type.MISS) release(p,s);
        else move(v,dest);
      }
    }
    // A landing slams only if the player is not rising and airEnd is at least 3 ticks away; a
    // timeout or fluid ends the leap without damage but still starts the slam cooldown and drops
    // the victim.
    if(s.airborne){if(p.m_20096_()&&p.m_20184_().f_82480_<=0&&now<s.airEnd-3) slam(p,s);
      else if(now>=s.airEnd||p.m_20077_()||p.m_20069_()){s.airborne=false;s.slamReady=now+BerserkerBalance.SLAM_COOLDOWN;release(p,s);pose(p,s,IDLE,0L);} }
    else if(s.pose==IMPACT&&now>=s.poseEnd || (s.pose==GRAB&&s.victim==null)) pose(p,s,s.victim==null?IDLE:GRAB,s.captureEnd);
  }

  public static Vec3 capturePosition(Vec3 origin, float yaw, HumanoidArm dominant, boolean airborne) {
    // Side is forward turned a quarter turn, 0.7 toward the dominant arm. Yaw 0 with the right arm
    // on the ground gives origin + (-0.7, 1.1, 1.6).
    Vec3 forward=forward(yaw), side=new Vec3(forward.f_82481_,0,-forward.f_82479_).m_82490_(dominant==HumanoidArm.RIGHT?-.7:.7);
    // Airborne carry is closer and higher: yaw 0 with the right arm gives origin + (-0.7, 2.2,
    // 0.6).
    return origin.m_82549_(forward.m_82490_(airborne?.6:1.6)).m_82549_(side).m_82520_(0,airborne?2.2:1.1,0);
  }

  /**
   * Converts yaw in degrees to a horizontal unit vector: yaw 0 gives (0, 0, 1) and yaw 90 gives
   * about (-1, 0, 0).
   */
  public static Vec3 forward(float yaw) { double r=Math.toRadians(yaw); return new Vec3(-Math.sin(r),0,Math.cos(r)); }
  public static boolean inFront(Vec3 origin, Vec3 facing, Vec3 target) {
    Vec3 d=target.m_82546_(origin);
    // Height is ignored; the target must be within 8 blocks horizontally, and with a unit facing
    // it may be up to 0.3 blocks behind, so (3, 0, 0) passes against facing (0, 0, 1) while (0, 0,
    // -1) fails.
    return d.f_82479_*d.f_82479_+d.f_82481_*d.f_82481_ <= 64.0 && d.f_82479_*facing.f_82479_+d.f_82481_*facing.f_82481_ >= -0.3;
  }
  private static void slam(ServerPlayer p, State s){
    long now=p.m_9236_().m_46467_(); s.airborne=false;s.slamReady=now+BerserkerBalance.SLAM_COOLDOWN;
    // The multiplier applies only if a victim was held both at launch and at landing; release runs
    // before the damage loop so the held victim is no longer blocked when it is hit.
    Vec3 facing=forward(s.yaw); LivingEntity held=s.victim; float damage=BerserkerBalance.SLAM_DAMAGE*(s.captureBonus&&held!=null?BerserkerBalance.CAPTURE_SLAM_MULTIPLIER:1f); release(p,s);s.captureBonus=false;
    // Candidates come from a box grown by SLAM_RADIUS horizontally and 2 vertically, then filtered
    // by allowed.
    for(LivingEntity e:p.m_9236_().m_6443_(LivingEntity.class,
      p.m_20191_().m_82377_(BerserkerBalance.SLAM_RADIUS,2,BerserkerBalance.SLAM_RADIUS),c->allowed(p,c))){
      // The held victim is hit even if it is behind the player; every other target must be in
      // front, and every target needs a height gap under 3 and line of sight.
      if(e!=held&&!inFront(p.m_20182_(),facing,e.m_20182_()))continue;if(Math.abs(e.m_20186_()-p.m_20186_())<3 && p.m_142582_(e)) {
        // The finally block clears slamDamage even if the hurt call throws, and push runs only
        // when the hurt call returns true.
        slamDamage=true; try{if(e.m_6469_(p.m_269291_().m_269075_(p),damage))push(p,e,BerserkerBalance.SLAM_PUSH,.45);}finally{slamDamage=false;} }
    }
    // IMPACT lasts 12 ticks, after which tick switches the pose to IDLE or GRAB.
    wave(p,facing); pose(p,s,IMPACT,now+12L); p.f_19789_=0;
    p.m_284548_().m_8767_(ParticleTypes.f_123813_,p.m_20185_(),p.m_20186_()+.2,p.m_20189_(),10,2,.2,2,0);
    p.m_9236_().m_5594_(null,p.m_20183_(),SoundEvents.f_11913_,SoundSource.PLAYERS,1,.7f);
  }
  // Collects the topmost solid ground blocks in front of the player for the client-side shockwave.
  private static void wave(ServerPlayer p,Vec3 facing){
    // Parallel lists: each position's block-state id sits at the same index in states.
    List<BlockPos> pos=new ArrayList<>(); List<Integer> states=new ArrayList<>();
    BlockPos center=p.m_20183_();
    for(int x=-8;x<=8;x++) for(int z=-8;z<=8;z++){
      // Columns on a 17 by 17 grid start one below the feet and are kept only if inFront accepts
      // their centre.
      BlockPos b=center.m_7918_(x,-1,z); if(!inFront(p.m_20182_(),facing,Vec3.m_82512_(b)))continue;
      // Scans from two above to two below and takes the first qualifying block from the top, so
      // each column adds at most one entry.
      for(int y=2;y>=-2;y--){ BlockPos at=b.m_7918_(0,y,0);
        if(!p.m_284548_().m_46805_(at))continue; BlockState st=p.m_9236_().m_8055_(at);
        // The block above must pass the check the candidate itself must fail, so only a surface
        // block with the listed properties is collected.
        if(!st.m_60795_()&&st.m_60819_().m_76178_()&&!st.m_155947_()&&st.m_60804_(p.m_9236_(),at)&&p.m_9236_().m_8055_(at.m_7494_()).m_60795_()){pos.add(at);states.add(Block.m_49956_(st));break;}
      }
    }
    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(()->p),new BerserkerWavePacket(pos,states));
  }
  /**
   * Pushes along the flat pusher-to-target direction, falling back to the pusher's facing when
   * they overlap, scaled by 1 minus the attribute that activate boosts with KNOCKBACK_RESISTANCE,
   * so a value of 0.4 leaves 60% and 1 or more gives none.
   */
  private static void push(Player p,LivingEntity v,double strength,double up){Vec3 d=v.m_20182_().m_82546_(p.m_20182_());Vec3 flat=new Vec3(d.f_82479_,0,d.f_82481_).m_82541_();if(flat.m_82556_()<.01)flat=forward(p.m_146908_());double r=v.m_21133_(Attributes.f_22278_);double scale=Math.max(0,1-r);v.m_20334_(flat.f_82479_*strength*scale,up*scale,flat.f_82481_*strength*scale);v.f_19864_=true;}

  /**
   * LOWEST priority means earlier handlers have already changed or cancelled the event; cancelled
   * and client-side events are ignored.
   */
  @SubscribeEvent(priority=EventPriority.LOWEST)
  public static void hurt(LivingHurtEvent ev){
    if(ev.isCanceled()||ev.getEntity().m_9236_().f_46443_)return;
    if(ev.getEntity() instanceof ServerPlayer p&&active(p)){
      State s=ACTIVE.get(p.m_20148_());long now=p.m_9236_().m_46467_();
      // A hit counts as combat only if its causing entity is living and it passes the listed tag
      // and damage-type exclusions.
      boolean combat=ev.getSource().m_7639_() instanceof LivingEntity&&(ev.getSource().m_7640_() instanceof LivingEntity||ev.getSource().m_269533_(DamageTypeTags.f_268524_))&&
        (!ev.getSource().m_269533_(DamageTypeTags.f_268745_)||ev.getSource().m_269533_(DamageTypeTags.f_268524_))&&
        !ev.getSource().m_269533_(DamageTypeTags.f_268415_)&&!ev.getSource().m_276093_(DamageTypes.f_268493_)&&!ev.getSource().m_276093_(DamageTypes.f_268515_)&&!ev.getSource().m_276093_(DamageTypes.f_268530_)&&!ev.getSource().m_276093_(DamageTypes.f_268482_)&&!ev.getSource().m_276093_(DamageTypes.f_268440_);
      // Eight combat hits without a 100-tick pause knock the berserker out.
      if(ev.getAmount()>0&&combat&&s.koEnd<=now){if(now-s.lastHit>BerserkerBalance.HIT_SEQUENCE_GAP)s.hits=0;s.lastHit=now;if(++s.hits>=BerserkerBalance.HITS_TO_KO){s.hits=0;s.koEnd=now+BerserkerBalance.KNOCKOUT;s.anchor=p.m_20182_();s.airborne=false;s.chargeAt=-1;s.jumpUsed=true;release(p,s);p.m_5810_();pose(p,s,KO,s.koEnd);}sync(p);}
      // Every hurt without this tag is cut to 10%, whether or not it counted toward the knockout,
      // so 6 damage becomes 0.6.
      if(!ev.getSource().m_269533_(DamageTypeTags.f_268738_))ev.setAmount(ev.getAmount()*.1f);
    }
  }
  @SubscribeEvent(priority=EventPriority.LOWEST)
  public static void damage(LivingDamageEvent ev){
    // Knockback is added only for real damage above zero dealt directly by an active, unblocked
    // berserker to an allowed target.
    if(ev.isCanceled()||ev.getAmount()<=0||ev.getEntity().m_9236_().f_46443_)return;
    if(ev.getSource().m_7640_()instanceof ServerPlayer p&&active(p)&&!blocked(p)&&allowed(p,ev.getEntity()))push(p,ev.getEntity(),BerserkerBalance.PUNCH_PUSH,BerserkerBalance.PUNCH_UP);
  }
  /**
   * HIGHEST priority cancels attacks caused by a blocked entity before other handlers see them.
   */
  @SubscribeEvent(priority=EventPriority.HIGHEST)public static void attack(LivingAttackEvent ev){if(ev.getSource().m_7639_() instanceof LivingEntity e&&blocked(e))ev.setCanceled(true);}
  @SubscribeEvent(priority=EventPriority.HIGHEST)public static void melee(AttackEntityEvent ev){if(blocked(ev.getEntity()))ev.setCanceled(true);}
  @SubscribeEvent(priority=EventPriority.HIGHEST)public static void interact(PlayerInteractEvent ev){if(ev.isCancelable()&&blocked(ev.getEntity()))ev.setCanceled(true);}
  @SubscribeEvent(priority=EventPriority.HIGHEST)public static void breakBlock(BlockEvent.BreakEvent ev){if(blocked(ev.getPlayer()))ev.setCanceled(true);}
  @SubscribeEvent(priority=EventPriority.HIGHEST)public static void use(LivingEntityUseItemEvent.Start ev){if(blocked(ev.getEntity()))ev.setCanceled(true);}
  /**
   * Fall damage is cancelled during a leap or a knockout so landing the slam does not hurt the
   * berserker.
   */
  @SubscribeEvent public static void fall(LivingFallEvent ev){State s=ACTIVE.get(ev.getEntity().m_20148_());if(s!=null&&(s.airborne||s.koEnd>ev.getEntity().m_9236_().m_46467_()))ev.setCanceled(true);}
  @SubscribeEvent(priority=EventPriority.LOWEST)
  public static void death(LivingDeathEvent ev){
    if(ev.isCanceled()||ev.getEntity().m_9236_().f_46443_)return;
    if(ev.getSource().m_7639_() instanceof ServerPlayer p){
      p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d->{
        // The before snapshot makes the unlock message fire only on the kill that crosses the last
        // threshold.
        if(!Race.ZOMBIE.name().equals(d.getRace()))return;boolean before=mastered(d);
        int shovelBefore=d.getCounter(SHOVEL),speciesBefore=d.getCounter(SPECIES);
        if(ev.getEntity() instanceof Zombie)MasteryProgress.add(d,SPECIES,BerserkerBalance.ZOMBIE_KILLS,1);
        // Slam kills are excluded through slamDamage; the direct source must be the player itself,
        // with the listed damage type and a ShovelItem in the checked hand.
        if(!slamDamage&&ev.getEntity()instanceof Enemy&&ev.getSource().m_276093_(DamageTypes.f_268464_)&&ev.getSource().m_7640_()==p&&p.m_21205_().m_41720_() instanceof ShovelItem){
          MasteryProgress.add(d,SHOVEL,BerserkerBalance.SHOVEL_KILLS,1);
        }
        if(!before&&mastered(d))p.m_5661_(Component.m_237115_("dranoto.berserker.unlocked"),false);
        // Data is synced to the client only when a counter actually changed.
        if(shovelBefore!=d.getCounter(SHOVEL)||speciesBefore!=d.getCounter(SPECIES))DranoToMod.syncToClient(p);
      });
    }
    cleanupEntity(ev.getEntity());
  }
  /**
   * A held entity frees its holder's grip if the holder is online and active, and a berserker
   * player is stopped.
   */
  private static void cleanupEntity(LivingEntity e){
    UUID owner=CAPTURED.get(e.m_20148_());
    if(owner!=null&&e.m_20194_()!=null){
      ServerPlayer p=e.m_20194_().m_6846_().m_11259_(owner);State s=ACTIVE.get(owner);
      if(p!=null&&s!=null)release(p,s);
    }
    if(e instanceof ServerPlayer p&&active(p))stop(p);
  }
  @SubscribeEvent(priority=EventPriority.HIGHEST)public static void logout(PlayerEvent.PlayerLoggedOutEvent ev){cleanupEntity(ev.getEntity());}
  @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent ev){cleanupEntity(ev.getEntity());}
  /**
   * On login there is no ACTIVE entry, so stop only clears leftover modifiers and the until-timer,
   * leaving the saved cooldown intact.
   */
  @SubscribeEvent(priority=EventPriority.LOWEST)public static void login(PlayerEvent.PlayerLoggedInEvent ev){if(ev.getEntity() instanceof ServerPlayer p)stop(p);}
  @SubscribeEvent
  public static void track(PlayerEvent.StartTracking ev){
    if(ev.getEntity() instanceof ServerPlayer viewer&&ev.getTarget() instanceof ServerPlayer target){
      NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(()->viewer),packet(target));
    }
  }
  // Restores the AI of mobs that were saved while captured.
  @SubscribeEvent public static void reload(EntityJoinLevelEvent ev){if(!ev.getLevel().f_46443_&&ev.getEntity() instanceof Mob m&&m.getPersistentData().m_128471_("DranoToCapturedAI")){m.m_21557_(m.getPersistentData().m_128471_("DranoToCaptureOriginalAI"));m.getPersistentData().m_128473_("DranoToCapturedAI");m.getPersistentData().m_128473_("DranoToCaptureOriginalAI");}}
  @SubscribeEvent public static void leave(EntityLeaveLevelEvent ev){if(!ev.getLevel().f_46443_&&ev.getEntity() instanceof LivingEntity e)cleanupEntity(e);}
  /**
   * The player list is copied before stop runs, and both maps are cleared afterward so no entry
   * outlives the server.
   */
  @SubscribeEvent public static void serverStops(ServerStoppingEvent ev){for(ServerPlayer p:new ArrayList<>(ev.getServer().m_6846_().m_11314_()))if(active(p))stop(p);ACTIVE.clear();CAPTURED.clear();}
  /**
   * While active a player gets a 1.35 by 3.05 hitbox with eye height 2.65; LOWEST priority keeps
   * this over earlier changes.
   */
  @SubscribeEvent(priority=EventPriority.LOWEST) public static void size(EntityEvent.Size ev){if(ev.getEntity() instanceof Player p&&active(p)){ev.setNewSize(EntityDimensions.m_20395_(1.35f,3.05f));ev.setNewEyeHeight(2.65f);}}

  /**
   * Tick fields are absolute level times; chargeAt -1 means no charge, and a nonzero koEnd marks a
   * knockout that tick has not yet cleared.
   */
  private static final class State{long end,chargeAt=-1,slamReady,airEnd,captureEnd,captureReady,koEnd,lastHit,poseEnd;int hits,pose;boolean jumpHeld,jumpUsed,airborne,captureBonus,victimNoAI;LivingEntity victim;Vec3 anchor;float yaw;}
}
