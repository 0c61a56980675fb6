/*
 * Draws the local player at three-quarter size while their Slime second-life timer is still
 * running. The Pre handler pushes and scales the pose and records the player's UUID; the Post
 * handler pops only for a recorded UUID, so a pop happens only where a push was made.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public class SlimeShrinkRenderer {
    private static final Set<UUID> scaled = new HashSet<>();

    @SubscribeEvent
    public static void before(RenderPlayerEvent.Pre event) {
        boolean shrink = event.getEntity() == Minecraft.m_91087_().f_91074_
                && ClientAppearanceCache.get(event.getEntity()) == Race.SLIME
                && ClientRaceCache.get().getTimer("slime_second_life_until")
                > event.getEntity().m_9236_().m_46467_();
        if (!shrink) return;
        // Recorded before pushing so that after knows to pop.
        scaled.add(event.getEntity().m_20148_());
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(0.75F, 0.75F, 0.75F);
    }

    @SubscribeEvent
    public static void after(RenderPlayerEvent.Post event) {
        if (scaled.remove(event.getEntity().m_20148_())) {
            event.getPoseStack().m_85849_();
        }
    }
}
