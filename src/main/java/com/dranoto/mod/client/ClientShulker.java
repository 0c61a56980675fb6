/*
 * Tracks, on the client, whether each SHULKER-race player is closed and animates a 0..1 closing
 * progress for it. The local player's state comes straight from its own input flag f_108573_;
 * other players use states pushed through update(), falling back to m_6144_(). On each client
 * tick, tick() moves every player's progress 0.125 toward its target, and progress() interpolates
 * between the last two ticks for rendering. While the local player is closed, the event handlers
 * freeze its horizontal motion, cancel interaction keys, hide the first-person hand and shrink its
 * hitbox to 0.7 by 0.9 with eye height 0.65.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public final class ClientShulker {
    /**
     * Closed states received for players, by UUID; only consulted for players other than the local
     * one.
     */
    private static final Map<UUID, Boolean> CLOSED = new HashMap<>();
    /**
     * PREVIOUS and CURRENT hold each player's progress from the last two ticks, so rendering can
     * blend between them.
     */
    private static final Map<UUID, Float> PREVIOUS = new HashMap<>();
    private static final Map<UUID, Float> CURRENT = new HashMap<>();
    /**
     * Identity of the level the cached maps belong to, compared by reference.
     */
    private static Object lastLevel;
    // Cached states belong to one world; drop them whenever the client level changes.
    private static void checkLevel(){ Object current=Minecraft.m_91087_().f_91073_; if(lastLevel!=current){lastLevel=current; CLOSED.clear(); PREVIOUS.clear(); CURRENT.clear();} }
    /**
     * After storing the state, it finds the loaded player with this UUID and calls m_6210_ on it;
     * with no level loaded only the map is updated.
     */
    public static void update(UUID id,boolean closed){checkLevel(); CLOSED.put(id,closed); ClientLevel world=Minecraft.m_91087_().f_91073_; if(world!=null) for(Player p:world.m_6907_()) if(p.m_20148_().equals(id)) p.m_6210_();}
    /**
     * Non-shulkers are never closed. The local player reads its live input flag, but only while
     * m_5833_() and m_20159_() are false and m_6084_() is true; others use the cached packet
     * state, or m_6144_() if none has arrived.
     */
    public static boolean closed(Player p){checkLevel(); if(ClientAppearanceCache.get(p)!=Race.SHULKER) return false; if(Minecraft.m_91087_().f_91074_==p) return Minecraft.m_91087_().f_91074_.f_108618_.f_108573_ && !p.m_5833_() && !p.m_20159_() && p.m_6084_(); return CLOSED.getOrDefault(p.m_20148_(),p.m_6144_());}
    /**
     * Linear blend, previous + (current - previous) * partial: previous 0.25, current 0.375,
     * partial 0.5 gives 0.3125. With no tick yet, both default to 1 or 0 from closed().
     */
    public static float progress(Player p,float partial){checkLevel(); float current=CURRENT.getOrDefault(p.m_20148_(),closed(p)?1F:0F); return PREVIOUS.getOrDefault(p.m_20148_(),current)+(current-PREVIOUS.getOrDefault(p.m_20148_(),current))*partial;}
    /**
     * Only the END phase counts. PREVIOUS takes the old value before CURRENT steps by ±0.125,
     * clamped to 0..1, so a full close or open takes 8 ticks. A closed local player keeps only its
     * vertical velocity.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e){if(e.phase!=TickEvent.Phase.END) return; checkLevel(); Minecraft mc=Minecraft.m_91087_(); if(mc.f_91073_==null) return; for(Player p:mc.f_91073_.m_6907_()){UUID id=p.m_20148_();float old=CURRENT.getOrDefault(id,0F); PREVIOUS.put(id,old); CURRENT.put(id,Math.max(0F,Math.min(1F,old+(closed(p)?.125F:-.125F))));} if(mc.f_91074_!=null&&closed(mc.f_91074_)){Vec3 v=mc.f_91074_.m_20184_(); mc.f_91074_.m_20334_(0,v.f_82480_,0); mc.f_91074_.m_5810_();}}
    /**
     * Zeroes both movement axes and five flags but leaves f_108573_ set, so closed() still sees
     * the player as closed.
     */
    @SubscribeEvent public static void input(MovementInputUpdateEvent e){if(ClientAppearanceCache.get(e.getEntity())==Race.SHULKER&&e.getInput().f_108573_){Input in=e.getInput(); in.f_108567_=in.f_108566_=0F; in.f_108568_=in.f_108569_=in.f_108570_=in.f_108571_=in.f_108572_=false;}}
    @SubscribeEvent public static void click(InputEvent.InteractionKeyMappingTriggered e){LocalPlayer p=Minecraft.m_91087_().f_91074_; if(p!=null&&closed(p)){e.setCanceled(true); e.setSwingHand(false);}}
    /**
     * Hidden above 0.01 rather than only when closed, so the hand stays hidden through the opening
     * and closing animation.
     */
    @SubscribeEvent public static void hand(RenderHandEvent e){LocalPlayer p=Minecraft.m_91087_().f_91074_; if(p!=null&&progress(p,e.getPartialTick())>.01F) e.setCanceled(true);}
    /**
     * LOWEST priority runs this after other size handlers, so its size is the one kept; only
     * applies when the player's level has f_46443_ set.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void size(EntityEvent.Size e){if(e.getEntity() instanceof Player p&&p.m_9236_().f_46443_&&closed(p)){e.setNewSize(EntityDimensions.m_20395_(.7F,.9F)); e.setNewEyeHeight(.65F);}}
}
