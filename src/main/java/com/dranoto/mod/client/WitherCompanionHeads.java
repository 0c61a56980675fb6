/*
 * Draws two small Wither skulls floating on either side of a player, with glowing eye plates when
 * ClientAppearanceCache reports the heads unlocked. The skull and eye parts are built once when
 * the class loads and reused on every call. render draws each head in its own pushed pose, so one
 * head's transforms do not affect the other or the caller.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class WitherCompanionHeads {
    private static final ResourceLocation SKIN = new ResourceLocation("minecraft",
            "textures/entity/wither/wither.png");
    private static final ResourceLocation WHITE = new ResourceLocation("dranoto",
            "textures/entity/appearance/white.png");
    private static final ModelPart SKULL = skull(), EYES = eyes();

    private WitherCompanionHeads() { }

    /**
     * An 8 px cube centred on the origin, mapped from the top-left corner of a 64 by 64 texture.
     */
    private static ModelPart skull() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("skull", CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }

    private static ModelPart eyes() {
        MeshDefinition mesh = new MeshDefinition();
        // Two 2 by 1 plates sit 0.04 in front of the skull's front face at -4, so they draw over
        // it instead of overlapping it; the 1 by 1 size suits the plain white texture that is
        // tinted at render time.
        mesh.m_171576_().m_171599_("eyes", CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-3.0F, -1.0F, -4.04F, 2.0F, 1.0F, 0.04F)
                        .m_171481_(1.0F, -1.0F, -4.04F, 2.0F, 1.0F, 0.04F),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 1, 1).m_171564_();
    }

    public static void render(PoseStack pose, MultiBufferSource buffers, int light,
                              AbstractClientPlayer player, float age, float headYaw,
                              float headPitch) {
        boolean empowered = ClientAppearanceCache.headsUnlocked(player);
        for (int side : new int[]{-1, 1}) {
            pose.m_85836_();
            // Heads sit 0.8 to each side and bob by 0.035; adding side to the phase keeps the two
            // out of step.
            pose.m_85837_(side * 0.8, -0.25 + Math.sin(age * 0.07 + side) * 0.035, 0.0);
            pose.m_252781_(Axis.f_252436_.m_252977_(headYaw * 0.45f));
            pose.m_252781_(Axis.f_252529_.m_252977_(headPitch * 0.35f));
            pose.m_85841_(0.7f, 0.7f, 0.7f);
            SKULL.m_104306_(pose, buffers.m_6299_(RenderType.m_110458_(SKIN)),
                    light, OverlayTexture.f_118083_, 1, 1, 1, 1);
            if (empowered) {
                // Full-bright light keeps the eyes lit in the dark, and the tint turns the white
                // texture light blue.
                EYES.m_104306_(pose, buffers.m_6299_(RenderType.m_110488_(WHITE)),
                        0xF000F0, OverlayTexture.f_118083_, 0.15f, 0.65f, 1f, 1f);
            }
            pose.m_85849_();
        }
    }
}
