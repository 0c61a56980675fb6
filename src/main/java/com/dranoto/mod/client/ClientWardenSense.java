/*
 * Outlines entities revealed by warden echo packets while the cached race is WARDEN. receive
 * stores target ids with an expiry tick, and tick prunes the expired ones. render restores the
 * previous frame's outline flags and then sets them again for live targets in range. hud draws a
 * fading screen border. A level change or an invalid state clears all of this.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.event.WardenSenseHandler;
import com.dranoto.mod.network.packet.WardenEchoPacket;
import com.dranoto.mod.util.WardenOutlineFlags;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
    modid = "dranoto",
    value = Dist.CLIENT)
public final class ClientWardenSense
{
    /**
     * Identity-keyed original flag values of the entities flagged this frame, which restore writes
     * back on the next render tick event.
     */
    private static final Map<Entity, Boolean> RESTORE = new IdentityHashMap<>();
    /**
     * Maps an entity id to the tick at which its reveal expires.
     */
    private static final Map<Integer, Long> TARGETS = new HashMap<>();
    /**
     * Expiry tick of the latest echo; clear resets it to zero.
     */
    private static long echoEnd;
    private static long lastPulse;
    private static Object level;

    private ClientWardenSense() {}

    // Put back the outline flags the entities had before this frame
    private static void restore()
    {
        RESTORE.forEach(WardenOutlineFlags::set);
        RESTORE.clear();
    }

    private static void clear()
    {
        restore();
        TARGETS.clear();
        echoEnd = 0L;
    }

    private static boolean valid()
    {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91074_.m_6084_()
                && ClientRaceCache.get().getRace().equals("WARDEN");
    }

    public static void receive(WardenEchoPacket packet)
    {
        Minecraft mc = Minecraft.m_91087_();
        // A packet that arrives after a level switch first drops the state left from the old
        // level.
        if (level != mc.f_91073_)
        {
            clear();
            level = mc.f_91073_;
        }
        if (packet.clear() || !valid())
        {
            clear();
            return;
        }
        // Each packet extends the shared echo window and adds or refreshes its own targets, while
        // ids from earlier packets keep their older expiry.
        long now = mc.f_91073_.m_46467_();
        echoEnd = now + WardenSenseHandler.REVEAL_TICKS;
        lastPulse = now;
        for (int id : packet.targets())
            TARGETS.put(id, echoEnd);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e)
    {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (level != mc.f_91073_ || !valid())
        {
            clear();
            level = mc.f_91073_;
            return;
        }
        long now = mc.f_91073_.m_46467_();
        TARGETS.values().removeIf(end -> end <= now);
    }

    @SubscribeEvent
    public static void render(TickEvent.RenderTickEvent e)
    {
        // Runs on both phases, so flags set during START are reverted at END and the change lasts
        // only one frame.
        restore();
        if (e.phase == TickEvent.Phase.END) return;
        if (!valid()) { clear(); return; }
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_.m_46467_();
        for (Map.Entry<Integer, Long> entry : TARGETS.entrySet())
        {
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (entity == null || !entity.m_6084_()
                    || entry.getValue() <= now
                    || mc.f_91074_.m_20280_(entity) > 900.0D) continue;
            RESTORE.put(entity, entity.m_142038_());
            WardenOutlineFlags.set(entity, true);
        }
    }

    public static long remainingSeconds()
    {
        if (!valid()) return 0L;
        // Rounds up to whole seconds of 20 ticks, so 21 ticks left gives (21 + 19) / 20 = 2.
        return Math.max(0L,
                (echoEnd - Minecraft.m_91087_().f_91073_.m_46467_() + 19L) / 20L);
    }

    @SubscribeEvent
    public static void hud(RenderGuiEvent.Post e)
    {
        if (!valid() || Minecraft.m_91087_().f_91066_.f_92062_) return;
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_.m_46467_();
        if (echoEnd <= now) return;
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // Alpha is 45 at a pulse and falls linearly to 0 over 10 ticks; 5 ticks after a pulse it
        // is 22.
        int alpha = (int)(45D * Math.max(0D, 1D - (now - lastPulse) / 10D));
        // Places alpha in the top byte above the fixed RGB bits.
        int color = alpha << 24 | 0x22CADD;
        // Four strips, each 2 pixels thick, along the top, bottom, left and right edges form the
        // border.
        e.getGuiGraphics().m_280509_(0, 0, w, 2, color);
        e.getGuiGraphics().m_280509_(0, h - 2, w, h, color);
        e.getGuiGraphics().m_280509_(0, 0, 2, h, color);
        e.getGuiGraphics().m_280509_(w - 2, 0, w, h, color);
    }
}
