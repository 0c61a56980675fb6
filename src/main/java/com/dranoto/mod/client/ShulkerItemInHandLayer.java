/*
 * Wraps the player's held-item layer: every call goes to the wrapped original layer, except for
 * Shulker players whose ClientShulker progress is above 0.01, whose held items are skipped.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dranoto.mod.race.Race;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public final class ShulkerItemInHandLayer
        extends PlayerItemInHandLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> original;

    public ShulkerItemInHandLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                           RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> original) {
        // The superclass needs an item-in-hand renderer, taken here from the Minecraft instance,
        // though drawing itself is delegated to original.
        super(parent, Minecraft.m_91087_().f_91063_.f_109055_);
        this.original = original;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                        AbstractClientPlayer player, float limb, float amount,
                        float partial, float age, float yaw, float pitch) {
        // Progress at or below 0.01 counts as open, so items show again once the state has almost
        // fully returned.
        if (ClientAppearanceCache.get(player) == Race.SHULKER
                && ClientShulker.progress(player, partial) > 0.01F) return;
        original.m_6494_(pose, buffers, light, player, limb, amount, partial, age, yaw, pitch);
    }
}
