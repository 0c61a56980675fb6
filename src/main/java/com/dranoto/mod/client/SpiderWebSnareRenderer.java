/*
 * Draws a SpiderWebSnare as the block from Blocks.f_50033_, stretched around its target and drawn
 * with the InventoryMenu.f_39692_ texture. Nothing is drawn while the snare has no target or
 * target.m_20145_() is true.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dranoto.mod.entity.SpiderWebSnare;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;

public final class SpiderWebSnareRenderer extends EntityRenderer<SpiderWebSnare> {
    public SpiderWebSnareRenderer(EntityRendererProvider.Context ctx) { super(ctx); }
    @Override public ResourceLocation m_5478_(SpiderWebSnare entity) { return InventoryMenu.f_39692_; }
    @Override public void m_7392_(SpiderWebSnare entity, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffer, int light) {
        LivingEntity target = entity.target();
        if (target == null || target.m_20145_()) return;
        // Width is 1.5 times m_20205_() but at least 0.65, and height is 0.35 times m_20206_() but
        // at most 0.65. For values of 0.6 and 1.8, the width is 0.9 and the height is 0.63.
        float width = Math.max(0.65f, target.m_20205_() * 1.5f), height = Math.min(0.65f, target.m_20206_() * 0.35f);
        // The −0.5 shift comes after scaling, so it moves the unit block by half its scaled width
        // and centres it on the entity in x and z.
        pose.m_85836_(); pose.m_85841_(width, height, width); pose.m_85837_(-0.5, 0, -0.5);
        Minecraft.m_91087_().m_91289_().m_110912_(Blocks.f_50033_.m_49966_(), pose, buffer, light, OverlayTexture.f_118083_);
        pose.m_85849_(); super.m_7392_(entity, yaw, partialTick, pose, buffer, light);
    }
}
