/*
 * Builds a hat model from three textured boxes on a 64 by 64 texture and draws it at a fixed
 * offset from the pose the caller passes. Each instance builds the layer fresh in its constructor.
 * render draws only the root sombrero part, and the two cone pieces come with it because they are
 * its children.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.texture.OverlayTexture;

public final class BrujoSombreroModel {
    private final ModelPart sombrero;

    public BrujoSombreroModel() {
        // Only the sombrero part is kept, because the two cone parts are defined under it rather
        // than under the mesh root.
        this.sombrero = createBodyLayer().m_171564_().m_171324_("sombrero");
    }

    public void render(PoseStack stack, VertexConsumer vertices, int light) {
        stack.m_85836_();
        // The caller's pose decides where the hat goes, and this fixed shift only adjusts it. The
        // shift is undone after drawing, so the caller's pose is left as it was.
        stack.m_252880_(0.5f, -1.9375f, -0.5f);
        this.sombrero.m_104306_(stack, vertices, light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        stack.m_85849_();
    }

    private static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The brim (12 by 1 by 12) and the crown base (8 by 4 by 8) share this part, whose pose
        // offsets everything by 24 on the second axis, cones included.
        PartDefinition sombrero = root.m_171599_("sombrero", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-14.0f, -2.0f, 2.0f, 12.0f, 1.0f, 12.0f)
                .m_171514_(0, 13).m_171481_(-12.0f, -5.0f, 4.0f, 8.0f, 4.0f, 8.0f), PartPose.m_171419_(0.0f, 24.0f, 0.0f));

        // The two cones stack above the crown. They tilt by 0.3491 and 0.1745 radians, about 20
        // and 10 degrees, on the first rotation axis.
        sombrero.m_171599_("cono_punta", CubeListBuilder.m_171558_()
                .m_171514_(24, 25).m_171481_(-2.0f, -5.0f, -2.0f, 4.0f, 5.0f, 4.0f), PartPose.m_171423_(-8.0f, -9.0f, 7.0f, 0.3491f, 0.0f, 0.0f));
        sombrero.m_171599_("cono_medio", CubeListBuilder.m_171558_()
                .m_171514_(0, 25).m_171481_(-3.0f, -6.0f, -3.0f, 6.0f, 6.0f, 6.0f), PartPose.m_171423_(-8.0f, -4.0f, 8.0f, 0.1745f, 0.0f, 0.0f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
