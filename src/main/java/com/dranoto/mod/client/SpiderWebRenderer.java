/*
 * Renders a SpiderWebProjectile as one textured square, 1.3 units on a side, drawn in a pushed
 * pose that is rotated and then spun over time. The pose is popped before the base render call.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dranoto.mod.entity.SpiderWebProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class SpiderWebRenderer extends EntityRenderer<SpiderWebProjectile> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dranoto", "textures/entity/spider_web.png");

    public SpiderWebRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public ResourceLocation m_5478_(SpiderWebProjectile e) { return TEXTURE; }

    @Override
    public void m_7392_(SpiderWebProjectile entity, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffer, int light) {
        pose.m_85836_();
        pose.m_252781_(f_114476_.m_253208_());
        // Uses the tick count plus partialTick so the angle advances smoothly between ticks,
        // growing by 8 per tick.
        pose.m_252781_(Axis.f_252403_.m_252977_((entity.f_19797_ + partialTick) * 8f));
        VertexConsumer v = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        // Corners run counter-clockwise from bottom-left, with t = 1 on the bottom edge and t = 0
        // on the top edge.
        vertex(pose, v, -0.65f, -0.65f, 0f, 1f, light);
        vertex(pose, v, 0.65f, -0.65f, 1f, 1f, light);
        vertex(pose, v, 0.65f, 0.65f, 1f, 0f, light);
        vertex(pose, v, -0.65f, 0.65f, 0f, 0f, light);
        // Popped before the base call, so the base render works in the entity's unrotated pose.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffer, light);
    }

    /**
     * Writes one vertex at (x, y, 0) with u and t as texture coordinates,
     * OverlayTexture.f_118083_, the packed light and the normal (0, 0, 1). Both position and
     * normal are transformed by the current top of the pose stack.
     */
    private static void vertex(PoseStack pose, VertexConsumer v, float x, float y, float u, float t, int light) { PoseStack.Pose last = pose.m_85850_(); v.m_252986_(last.m_252922_(), x, y, 0f).m_6122_(255,255,255,255).m_7421_(u,t).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(last.m_252943_(), 0f, 0f, 1f).m_5752_(); }
}
