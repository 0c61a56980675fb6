/*
 * Draws up to twelve blaze-textured rods orbiting a player in three stacked rings of four. The
 * per-player state from ClientBlazeState decides which rods appear and whether the faster, wider
 * shield pattern is used. The three rod pieces are built once in static fields by rod and reused
 * for every rod on every frame. The caller supplies the pose, the buffers and an age value that
 * sets both the orbit angle and the bobbing.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dranoto.mod.network.packet.SyncBlazeStatePacket;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class BlazeAppearance {
    private static final ResourceLocation BLAZE_TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/blaze.png");
    /**
     * The three pieces are drawn together at the same pose for every rod, so they always move as
     * one unit.
     */
    private static final ModelPart CORE = rod(0);
    private static final ModelPart TOP = rod(1);
    private static final ModelPart BOTTOM = rod(2);

    /**
     * The part number picks the cube: 0 is the long 8-high body, 1 is a thin cap at y -4 and 2 is
     * a thin cap at y 3, both with the larger 0.4 deformation. Part 2 also moves the texture
     * offset from 0,16 to 0,23, and any other value yields a part with no cube.
     */
    private static ModelPart rod(int part) {
        MeshDefinition mesh = new MeshDefinition();
        CubeListBuilder cube = CubeListBuilder.m_171558_().m_171514_(0, 16);
        if (part == 0) cube.m_171488_(-1, -4, -1, 2, 8, 2, new CubeDeformation(0.25F));
        if (part == 1) cube.m_171488_(-1, -4, -1, 2, 1, 2, new CubeDeformation(0.4F));
        if (part == 2) cube.m_171514_(0, 23).m_171488_(-1, 3, -1, 2, 1, 2, new CubeDeformation(0.4F));
        mesh.m_171576_().m_171599_("rod", cube, PartPose.f_171404_);

        return LayerDefinition.m_171565_(mesh, 64, 32).m_171564_().m_171324_("rod");
    }

    public static void render(
            PoseStack pose, MultiBufferSource buffers, AbstractClientPlayer player, float age) {
        SyncBlazeStatePacket state = ClientBlazeState.get(player.m_20148_());
        // With no synced state, all twelve low bits of 0x0FFF are set, so every rod is drawn and
        // shield stays off.
        int rods = state == null ? 0x0FFF : state.rods();
        boolean shield = state != null && state.shield();
        VertexConsumer vertex = buffers.m_6299_(RenderType.m_110458_(BLAZE_TEXTURE));
        float spin = age * (shield ? 0.38F : 0.06F);
        // Bit i of rods controls rod i, and i / 4 puts rods 0-3 in ring 0, rods 4-7 in ring 1 and
        // rods 8-11 in ring 2.
        for (int i = 0; i < 12; i++) {
            if ((rods & (1 << i)) == 0) continue;
            int ring = i / 4;
            // The middle ring turns the opposite way. Adding i times π/2 spaces the four rods of a
            // ring 90 degrees apart, and ring * 0.45 staggers the rings. For example, i = 5 gives
            // ring 1 and phase = -spin + 2.5π + 0.45.
            float phase = spin * (ring == 1 ? -1F : 1F) + i * (float) Math.PI / 2F + ring * 0.45F;
            float radius = shield ? 0.9F : 0.67F;
            pose.m_85836_();
            // The rings sit at heights 0.15, 0.61 and 1.07, and each rod bobs by up to 0.035,
            // offset by its index i.
            pose.m_85837_(
                    Math.cos(phase) * radius,
                    0.15 + ring * 0.46 + Math.sin(age * 0.08 + i) * 0.035,
                    Math.sin(phase) * radius);
            // Turning by the negative orbit angle makes each rod's facing follow its place on the
            // circle.
            pose.m_252781_(Axis.f_252436_.m_252961_(-phase));
            CORE.m_104306_(
                    pose,
                    vertex,
                    15728880,
                    OverlayTexture.f_118083_,
                    1F,
                    1F,
                    1F,
                    1F);
            TOP.m_104306_(
                    pose,
                    vertex,
                    15728880,
                    OverlayTexture.f_118083_,
                    1F,
                    1F,
                    1F,
                    1F);
            BOTTOM.m_104306_(
                    pose,
                    vertex,
                    15728880,
                    OverlayTexture.f_118083_,
                    1F,
                    1F,
                    1F,
                    1F);
            pose.m_85849_();
        }
    }
}
