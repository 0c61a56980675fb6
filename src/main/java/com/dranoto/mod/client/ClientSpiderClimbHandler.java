/*
 * Lets the local arana-race player climb. At the end of each of that player's ticks, while
 * f_19862_ is set and none of the checked states hold, vertical motion is raised to at least 0.22
 * and f_19789_ is zeroed.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto",
        value = net.minecraftforge.api.distmarker.Dist.CLIENT)
public class ClientSpiderClimbHandler
{
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END
                || event.player != Minecraft.m_91087_().f_91074_
                || ClientAppearanceCache.get(event.player) != Race.ARANA) return;
        if (!event.player.f_19862_ || event.player.m_6144_()
                || event.player.m_150110_().f_35935_
                || event.player.m_5833_()) return;
        Vec3 m = event.player.m_20184_();
        // Math.max keeps any faster upward motion, so only falling or slow rising is lifted to
        // 0.22.
        event.player.m_20334_(m.f_82479_, Math.max(m.f_82480_, 0.22), m.f_82481_);
        event.player.f_19789_ = 0F;
    }
}
