/*
 * At the end of each client tick, converts the local player's horizontal speed into vertical
 * movement while the race is DRAGON, the f_35935_ ability flag is set and the dragon_flight timer
 * has not expired. Positive pitch moves the player down, negative pitch moves them up.
 */
package com.dranoto.mod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public class ClientFlightController {
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so the adjustment is applied once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || player.m_9236_() == null) return;
        if (!player.m_150110_().f_35935_) return;
        if (!"DRAGON".equals(ClientRaceCache.get().getRace())) return;
        long now = player.m_9236_().m_46467_();
        long flightEnd = ClientRaceCache.get().getTimer("dragon_flight");
        // The dragon_flight timer is an end time; at or past now no assist is applied.
        if (flightEnd <= now) return;
        Vec3 vel = player.m_20184_();
        double horizSpeed = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Below 0.02 horizontal speed nothing moves. Example: speed 0.5 at pitch 30 gives dy =
        // -0.5 × 0.5 × 1.6 = -0.4.
        if (horizSpeed > 0.02) {
            double dy = -Math.sin(Math.toRadians(player.m_146909_())) * horizSpeed * 1.6D;
            player.m_6478_(MoverType.SELF, new Vec3(0, dy, 0));
        }
    }
}
