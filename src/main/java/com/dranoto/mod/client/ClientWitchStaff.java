/*
 * Client side of the witch staff: keeps per-player stun and channel end times from server packets
 * and applies their effects. update() turns a packet's remaining ticks into an absolute game time,
 * and remaining() subtracts the current game time again, so the maps need no per-tick countdown.
 * While stunned, the local player's interaction keys, movement input and horizontal velocity are
 * blocked and the wheel screen is closed. Staff clicks open the selection wheel or send an action
 * packet, but only for the BRUJO race. HUD shows the stun and channel countdowns, or the selected
 * ability and its status.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.capability.RaceData;
import com.dranoto.mod.client.gui.WitchStaffWheelScreen;
import com.dranoto.mod.item.WitchStaffItem;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.WitchStaffActionPacket;
import com.dranoto.mod.network.packet.WitchStaffStatePacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitchStaffRules;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public final class ClientWitchStaff {
    // Game time at which each stun or channel ends, per player.
    private static final Map<UUID, Long> STUN = new HashMap<>();
    /**
     * Same layout as STUN, for channel end times.
     */
    private static final Map<UUID, Long> CHANNEL = new HashMap<>();
    /**
     * The cached end times are game times of a single level, so checkLevel() drops them whenever the
     * client level changes.
     */
    private static Object lastLevel;
    private ClientWitchStaff() {}

    /**
     * Compared by reference, so any new level object clears both maps.
     */
    private static void checkLevel() { Minecraft mc=Minecraft.m_91087_(); if(lastLevel!=mc.f_91073_){lastLevel=mc.f_91073_; STUN.clear(); CHANNEL.clear();} }
    /**
     * ticks of zero or less clear the entry; otherwise end = now + ticks, so 60 ticks at game time
     * 1000 stores 1060. Packets arriving with no level are dropped.
     */
    public static void update(WitchStaffStatePacket packet) { checkLevel(); ClientLevel level=Minecraft.m_91087_().f_91073_; if(level==null) return; Map<UUID,Long> map=packet.channel()?CHANNEL:STUN; if(packet.ticks()<=0) map.remove(packet.entity()); else map.put(packet.entity(), level.m_46467_()+packet.ticks()); }
    /**
     * A missing entry gives 0 - now, clamped to 0; an end of 1060 at time 1000 leaves 60 ticks.
     */
    public static long remaining(Player p, boolean channel) { checkLevel(); return Math.max(0, (channel?CHANNEL:STUN).getOrDefault(p.m_20148_(),0L)-p.m_9236_().m_46467_()); }
    public static boolean stunned(Player p) { return remaining(p,false)>0; }

    /**
     * Does nothing without a player or while stunned; a non-BRUJO race gets the denied message
     * instead of the wheel.
     */
    public static void openWheel() { Minecraft mc=Minecraft.m_91087_(); if(mc.f_91074_==null || stunned(mc.f_91074_)) return; if(!Race.BRUJO.name().equals(ClientRaceCache.get().getRace())){ mc.f_91074_.m_5661_(Component.m_237115_("dranoto.staff.denied"), true); return; }
        mc.m_91152_(new WitchStaffWheelScreen()); }

    /**
     * HIGHEST priority runs this before other handlers. Ignored while a screen is open. A stun
     * cancels every interaction key whatever is held. Otherwise only a staff in the main hand
     * matters: use from the off hand passes through, use opens the wheel and attack sends
     * WitchStaffActionPacket(true,0).
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void click(InputEvent.InteractionKeyMappingTriggered e){Minecraft mc=Minecraft.m_91087_(); if(mc.f_91074_==null || mc.f_91080_!=null) return; if(stunned(mc.f_91074_)){e.setCanceled(true); e.setSwingHand(false); return;} if(!(mc.f_91074_.m_21205_().m_41720_() instanceof WitchStaffItem)) return; if(e.isUseItem() && e.getHand()!=InteractionHand.MAIN_HAND) return; if(e.isAttack()||e.isUseItem()){e.setCanceled(true); e.setSwingHand(false); if(e.isUseItem()) openWheel(); else if(!Race.BRUJO.name().equals(ClientRaceCache.get().getRace())) mc.f_91074_.m_5661_(Component.m_237115_("dranoto.staff.denied"), true); else NetworkHandler.CHANNEL.sendToServer(new WitchStaffActionPacket(true,0));}}

    /**
     * Clears both movement axes and two input flags each input update while stunned.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void movement(MovementInputUpdateEvent e){ if(!stunned(e.getEntity())) return; Input in=e.getInput(); in.f_108567_=0; in.f_108566_=0; in.f_108572_=false; in.f_108573_=false; }

    /**
     * Vertical velocity is clamped to at most 0, so a stunned player can fall but not rise; an
     * open wheel screen is closed.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e){if(e.phase!=TickEvent.Phase.END) return; checkLevel(); Minecraft mc=Minecraft.m_91087_(); if(mc.f_91074_==null) return; if(stunned(mc.f_91074_)){Vec3 v=mc.f_91074_.m_20184_(); mc.f_91074_.m_20334_(0,Math.min(0,v.f_82480_),0); mc.f_91074_.m_6858_(false); if(mc.f_91080_ instanceof WitchStaffWheelScreen) mc.m_91152_(null);} }

    /**
     * Stun seconds round up via (ticks+19)/20, so 21 ticks shows 2. Channel shows one decimal, 30
     * ticks as 1.5. Without a channel, a BRUJO holding the staff sees the selected ability with
     * locked, ready, or its rounded-up cooldown, which is stored as an absolute game time.
     */
    public static final IGuiOverlay HUD=(gui,g,partial,width,height)->{Minecraft mc=Minecraft.m_91087_(); if(mc.f_91074_==null||mc.f_91073_==null)return; long stun=remaining(mc.f_91074_,false), channel=remaining(mc.f_91074_,true); if(stun>0)g.m_280653_(mc.f_91062_,Component.m_237110_("dranoto.staff.stunned",(stun+19)/20),width/2,height/2+26,0xE5B1FF); if(channel>0)g.m_280653_(mc.f_91062_,Component.m_237110_("dranoto.staff.channel_hud",String.format(Locale.ROOT,"%.1f",channel/20f)),width/2,height-78,0xD6A6F0); else if(mc.f_91074_.m_21205_().m_41720_() instanceof WitchStaffItem && Race.BRUJO.name().equals(ClientRaceCache.get().getRace())){RaceData d=ClientRaceCache.get(); String id=WitchStaffRules.selected(d.getCounter("witch_staff_selected")); String status=!d.isAbilityUnlocked(id)?I18n.m_118938_("dranoto.hud.locked"):d.getAbilityCooldown(id)>mc.f_91073_.m_46467_()?(d.getAbilityCooldown(id)-mc.f_91073_.m_46467_()+19)/20+" s":I18n.m_118938_("dranoto.hud.ready"); g.m_280137_(mc.f_91062_,Component.m_237115_("dranoto.ability."+id).getString()+" · "+status,width/2,height-68,0xD6A6F0);}};
}
