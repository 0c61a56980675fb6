/*
 * Registers on the client mod event bus the vanilla ZombieRenderer as the renderer for the
 * ALLY_ZOMBIE entity type, so that entity is drawn with the zombie model.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.registry.ModEntities;

import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientEntityRenderers {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ALLY_ZOMBIE.get(), ZombieRenderer::new);
    }
}
