/*
 * Decides on every render call whether a wrapped player render layer draws, and forwards all
 * arguments unchanged when it does. The race comes from ClientAppearanceCache and the shell
 * progress from ClientShulker, both looked up on each call, so the gate keeps no per-player state
 * of its own.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dranoto.mod.race.Race;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Wraps another player render layer and skips it for Shulker players: always for equipment layers,
 * otherwise only once the shell has started closing.
 */
public final class ShulkerLayerGate extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private final RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> original;
    /**
     * Fixed at construction and never changed; it selects which of the two gating rules applies.
     */
    private final boolean equipment;

    public ShulkerLayerGate(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                            RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> original,
                            boolean equipment) {
        super(parent);
        this.original = original;
        this.equipment = equipment;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Players of any other race always fall through to the wrapped layer. The short-circuit
        // means progress is only computed for non-equipment layers, and the 0.01 threshold treats
        // tiny progress as open: 0.005 still draws the layer, while 0.02 hides it.
        boolean gated = ClientAppearanceCache.get(player) == Race.SHULKER
                && (equipment || ClientShulker.progress(player, partialTick) > 0.01f);
        if (!gated) {
            original.m_6494_(poseStack, buffer, packedLight, player, limbSwing, limbSwingAmount,
                    partialTick, ageInTicks, netHeadYaw, headPitch);
        }
    }
}
