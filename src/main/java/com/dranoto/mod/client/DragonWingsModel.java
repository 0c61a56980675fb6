package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public final class DragonWingsModel {
    private final BlockbenchAppearanceModel model = new BlockbenchAppearanceModel("dragon_alas");

    /**
     * Both texture arguments are ignored; only light, timing, limb, swimming and flap values reach
     * model.wings.
     */
    public void render(PoseStack pose, MultiBufferSource buffers, ResourceLocation ignoredEffect, ResourceLocation ignoredGlow,
        int light, float partialTick, float limbSwing, float limbSwingAmount, boolean swimming, float flapScale) {
        model.wings(pose, buffers, light, partialTick, limbSwing, limbSwingAmount, swimming, flapScale);
    }
}
