/*
 * Sends a WitherDashInputPacket to the server only when the computed key state changes, checked
 * once per client tick in the END phase, so the server gets press and release edges rather than a
 * packet every tick. The key counts as down only while f_91080_ is null, CAPTURE is bound and
 * pressed, and the cached race equals "WITHER".
 */
package com.dranoto.mod.client;

import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.WitherDashInputPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Mirrors the capture key state to the server for the Wither race while no screen is open. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "dranoto")
public final class ClientWitherDash {
    private static boolean held;
    private static Object level;

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            held = false;
            level = null;
            return;
        }
        // A different f_91073_ object clears held, so a key still down in the new one is sent
        // again.
        if (level != mc.f_91073_) {
            level = mc.f_91073_;
            held = false;
        }
        boolean down = mc.f_91080_ == null && KeyBindings.CAPTURE != null && KeyBindings.CAPTURE.m_90857_()
                && ClientRaceCache.get().getRace().equals("WITHER");
        if (down != held) {
            NetworkHandler.CHANNEL.sendToServer(new WitherDashInputPacket(down));
            held = down;
        }
    }
}
