/*
 * Draws the player model with the player's own skin in a shrunken pose, then puts back everything
 * it changed on the model. All twelve listed parts are forced visible, then the six overlay parts
 * are set from the player's part toggles. The first two parts' angles are clamped and faded toward
 * zero as ClientShulker progress rises. A finally block pops the pose and restores the angles and
 * visibility even if drawing throws.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.PlayerModelPart;

/** Renders a Shulker player's own skin, shrinking it as the shell closes. */
public final class ShulkerPlayerSkin {

    private ShulkerPlayerSkin() {
    }

    public static void render(PlayerModel<AbstractClientPlayer> model, PoseStack poseStack,
                               MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                               float partialTick) {
        // Visibility is saved and restored by index, so this array order must stay the same for
        // both loops.
        ModelPart[] parts = {
                model.f_102808_, model.f_102809_, model.f_102810_, model.f_103378_,
                model.f_102812_, model.f_102811_, model.f_103374_, model.f_103375_,
                model.f_102814_, model.f_102813_, model.f_103376_, model.f_103377_
        };
        boolean[] visible = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            visible[i] = parts[i].f_104207_;
            parts[i].f_104207_ = true;
        }
        // Overrides the forced visibility for the parts tied to the HAT, JACKET, sleeve and
        // pants-leg toggles, so a toggled-off overlay stays hidden.
        model.f_102809_.f_104207_ = player.m_36170_(PlayerModelPart.HAT);
        model.f_103378_.f_104207_ = player.m_36170_(PlayerModelPart.JACKET);
        model.f_103374_.f_104207_ = player.m_36170_(PlayerModelPart.LEFT_SLEEVE);
        model.f_103375_.f_104207_ = player.m_36170_(PlayerModelPart.RIGHT_SLEEVE);
        model.f_103376_.f_104207_ = player.m_36170_(PlayerModelPart.LEFT_PANTS_LEG);
        model.f_103377_.f_104207_ = player.m_36170_(PlayerModelPart.RIGHT_PANTS_LEG);

        // Saved before any change so the finally block can restore them; otherwise the clamped
        // values would stay on the model after this call.
        float headPitch = model.f_102808_.f_104203_;
        float headYaw = model.f_102808_.f_104204_;
        float hatPitch = model.f_102809_.f_104203_;
        float hatYaw = model.f_102809_.f_104204_;

        float progress = ClientShulker.progress(player, partialTick);
        // Scale falls linearly from 1 at progress 0 to 0.35 at progress 1; at progress 0.5 it is 1
        // − 0.325 = 0.675.
        float scale = 1f - 0.65f * progress;
        poseStack.m_85836_();
        try {
            // Pitch is clamped to ±0.26 and yaw to ±0.44, then faded by (1 − progress): a pitch of
            // 0.5 at progress 0.5 becomes 0.26 × 0.5 = 0.13.
            model.f_102808_.f_104203_ = Math.max(-0.26f, Math.min(0.26f, headPitch)) * (1f - progress);
            model.f_102808_.f_104204_ = Math.max(-0.44f, Math.min(0.44f, headYaw)) * (1f - progress);
            // The second part copies the first part's adjusted angles so the two stay aligned.
            model.f_102809_.f_104203_ = model.f_102808_.f_104203_;
            model.f_102809_.f_104204_ = model.f_102808_.f_104204_;
            // Translating, scaling, then translating back scales about the point 1.5 units up
            // rather than the origin, so the model shrinks toward that point.
            poseStack.m_85837_(0.0, 1.5, 0.0);
            poseStack.m_85841_(scale, scale, scale);
            poseStack.m_85837_(0.0, -1.5, 0.0);
            model.m_7695_(poseStack,
                    buffer.m_6299_(RenderType.m_110458_(player.m_108560_())),
                    packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        } finally {
            poseStack.m_85849_();
            model.f_102808_.f_104203_ = headPitch;
            model.f_102808_.f_104204_ = headYaw;
            model.f_102809_.f_104203_ = hatPitch;
            model.f_102809_.f_104204_ = hatYaw;
            for (int i = 0; i < parts.length; i++) {
                parts[i].f_104207_ = visible[i];
            }
        }
    }
}
