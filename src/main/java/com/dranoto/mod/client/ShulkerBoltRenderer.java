/*
 * Renders each ShulkerBolt as a single 4x4x4 cube built once in the constructor. The cube is
 * turned about a fixed axis by an angle that grows with the entity's age and the partial tick, so
 * it spins smoothly between ticks. The cube is drawn full-bright with its own texture, and
 * afterwards the base renderer runs with the pose stack restored.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.dranoto.mod.entity.ShulkerBolt;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class ShulkerBoltRenderer extends EntityRenderer<ShulkerBolt> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dranoto", "textures/entity/shulker_bolt.png");
    private final ModelPart cube;

    public ShulkerBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("bolt", CubeListBuilder.m_171558_()
                .m_171514_(0, 0)
                .m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.f_171404_);
        // The 32 by 16 texture size must match the layout of shulker_bolt.png for the cube's UVs
        // to line up.
        cube = LayerDefinition.m_171565_(mesh, 32, 16).m_171564_();
    }

    @Override
    public ResourceLocation m_5478_(ShulkerBolt entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(ShulkerBolt entity, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Angle is (f_19797_ + partial) * 12, e.g. tick 30 with partial 0.5 gives 366.
        pose.m_252781_(Axis.f_252436_.m_252977_((entity.f_19797_ + partial) * 12.0F));
        // Passes the fixed full-bright value instead of the light argument.
        cube.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
                15728880, OverlayTexture.f_118083_);
        pose.m_85849_();
        // Called after the pop, so the base renderer gets the unrotated pose.
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }
}
