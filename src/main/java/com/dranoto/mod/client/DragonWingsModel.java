package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public final class DragonWingsModel {
    private final BlockbenchAppearanceModel model = new BlockbenchAppearanceModel("dragon_alas");

    /**
     * Both texture arguments are ignored; only light, timing, limb, flying and flap values reach
     * model.wings.
     */
    public void render(PoseStack pose, MultiBufferSource buffers, ResourceLocation ignoredEffect, ResourceLocation ignoredGlow,
        int light, float ageInTicks, float limbSwing, float limbSwingAmount, boolean flying, float flapScale) {
        model.wings(pose, buffers, light, ageInTicks, limbSwing, limbSwingAmount, flying, flapScale);
    }
}
