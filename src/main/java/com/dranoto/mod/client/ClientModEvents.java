/*
 * Registers client-only setup on the mod bus. This covers the client RaceData supplier for
 * HumanMasteryHandler, two HUD overlays, renderers for the mod's entities, and changes to every
 * player renderer's layer list. The layer pass wraps or replaces selected vanilla layers in place,
 * then puts a DrownedBeamPoseLayer at the front and a RaceAppearanceLayer at the end.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.event.HumanMasteryHandler;
import com.dranoto.mod.registry.ModEntities;

import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.VexRenderer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModEvents {

    @SubscribeEvent
    public static void humanData(FMLClientSetupEvent e) {
        // Runs at client setup, so on this side HumanMasteryHandler reads race data from
        // ClientRaceCache.
        HumanMasteryHandler.clientData = ClientRaceCache::get;
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Both overlays are drawn above all others, and the ability HUD is registered first.
        event.registerAboveAll("dranoto_abilities", new ClientHudOverlay());
        event.registerAboveAll("dranoto_witch_staff", ClientWitchStaff.HUD);
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ALLY_VEX.get(), VexRenderer::new);
        event.registerEntityRenderer(ModEntities.SPIDER_WEB_SNARE.get(), SpiderWebSnareRenderer::new);
        // Both thrown projectiles reuse ThrownItemRenderer: potions at full scale, fireballs at
        // 0.75 scale with full brightness.
        event.registerEntityRenderer(ModEntities.WITCH_POTION.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.0f, false));
        event.registerEntityRenderer(ModEntities.SPIDER_WEB.get(), SpiderWebRenderer::new);
        event.registerEntityRenderer(ModEntities.SHULKER_BOLT.get(), ShulkerBoltRenderer::new);
        event.registerEntityRenderer(ModEntities.BLAZE_FIREBALL.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 0.75f, true));
    }

    @SubscribeEvent
    public static void onAddPlayerLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin has its own renderer, so each one is patched; missing renderers are skipped.
        for (String skinName : event.getSkins()) {
            PlayerRenderer playerRenderer = event.getSkin(skinName);
            if (playerRenderer == null) continue;

            // Reads LivingEntityRenderer's private field f_115291_ by reflection and edits the
            // returned list in place, which is how the swaps below reach the renderer.
            List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers =
                    ObfuscationReflectionHelper.getPrivateValue(
                            LivingEntityRenderer.class, playerRenderer, "f_115291_");

            for (int i = 0; i < layers.size(); i++) {
                RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer = layers.get(i);
                // Armor, head, elytra and cape layers are wrapped with the equipment flag true;
                // other ItemInHandLayer subclasses get it false.
                boolean protectEquipment = layer instanceof HumanoidArmorLayer
                        || layer instanceof CustomHeadLayer
                        || layer instanceof ElytraLayer
                        || layer instanceof CapeLayer;
                boolean protectHands = layer instanceof ItemInHandLayer;
                // PlayerItemInHandLayer extends ItemInHandLayer, so it is tested first and gets
                // its own wrapper instead of the gate.
                if (layer instanceof PlayerItemInHandLayer) {
                    layers.set(i, new ShulkerItemInHandLayer(playerRenderer, layer));
                } else if (protectEquipment || protectHands) {
                    layers.set(i, new ShulkerLayerGate(playerRenderer,
                            layer, protectEquipment));
                }
            }
            // Added after the loop so it is not wrapped; index 0 puts it before every other layer,
            // while RaceAppearanceLayer goes at the end.
            layers.add(0, new DrownedBeamPoseLayer(playerRenderer));
            playerRenderer.addLayer(new RaceAppearanceLayer(playerRenderer));
        }
    }
}
