/*
 * Builds a crown-shaped humanoid model once and hands that single instance to every caller, posed
 * to match the wearer on each call. layer() puts 33 boxes on a "head" part over a 128 by 128
 * texture and adds empty parts for the other humanoid child names. forWearer copies the wearer's
 * f_102808_ pose and f_102610_ value into the shared model, calls m_8009_(false), then sets the
 * head part's f_104207_ to true.
 */
package com.dranoto.mod.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public final class DepthsCrownModel extends HumanoidModel<LivingEntity> {
    /**
     * Every forWearer call overwrites this one model's pose state, so a returned model reflects
     * only the latest wearer and must be used before the next call.
     */
    private static final DepthsCrownModel MODEL = new DepthsCrownModel();

    private DepthsCrownModel() {
        // The part tree comes from layer(), built once because the constructor runs only for
        // MODEL.
        super(layer().m_171564_());
    }

    /**
     * Returns the shared instance, not a copy.
     */
    public static HumanoidModel<?> forWearer(HumanoidModel<?> original) {
        MODEL.f_102808_.m_104315_(original.f_102808_);
        MODEL.f_102610_ = original.f_102610_;
        MODEL.m_8009_(false);
        // Set after m_8009_(false) so that call cannot overwrite it.
        MODEL.f_102808_.f_104207_ = true;
        return MODEL;
    }

    private static LayerDefinition layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The first box spans x from -5.5 to 5.5, y from -8 to -5 and z from -5.5 to -4.5; the
        // fourth repeats it at z 4.5 to 5.5, and the seventh and tenth close the sides at x -5.5
        // and 4.5, giving an 11 by 11 ring. The smaller boxes rise from it up to y -13.
        root.m_171599_("head", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-5.5F, -8.0F, -5.5F, 11.0F, 3.0F, 1.0F)
            .m_171514_(26, 0).m_171481_(-5.5F, -6.0F, -5.625F, 11.0F, 1.0F, 1.0F)
            .m_171514_(52, 0).m_171481_(-5.5F, -8.0F, -5.625F, 11.0F, 1.0F, 1.0F)
            .m_171514_(78, 0).m_171481_(-5.5F, -8.0F, 4.5F, 11.0F, 3.0F, 1.0F)
            .m_171514_(104, 0).m_171481_(-5.5F, -6.0F, 4.625F, 11.0F, 1.0F, 1.0F)
            .m_171514_(0, 6).m_171481_(-5.5F, -8.0F, 4.625F, 11.0F, 1.0F, 1.0F)
            .m_171514_(26, 6).m_171481_(-5.5F, -8.0F, -4.5F, 1.0F, 3.0F, 9.0F)
            .m_171514_(48, 6).m_171481_(-5.625F, -6.0F, -4.5F, 1.0F, 1.0F, 9.0F)
            .m_171514_(70, 6).m_171481_(-5.625F, -8.0F, -4.5F, 1.0F, 1.0F, 9.0F)
            .m_171514_(92, 6).m_171481_(4.5F, -8.0F, -4.5F, 1.0F, 3.0F, 9.0F)
            .m_171514_(0, 20).m_171481_(4.625F, -6.0F, -4.5F, 1.0F, 1.0F, 9.0F)
            .m_171514_(22, 20).m_171481_(4.625F, -8.0F, -4.5F, 1.0F, 1.0F, 9.0F)
            .m_171514_(44, 20).m_171481_(-5.0F, -10.0F, -5.5F, 2.0F, 2.0F, 1.0F)
            .m_171514_(52, 20).m_171481_(-4.5F, -11.0F, -5.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(58, 20).m_171481_(-1.0F, -12.0F, -5.5F, 2.0F, 4.0F, 1.0F)
            .m_171514_(66, 20).m_171481_(-0.5F, -13.0F, -5.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(72, 20).m_171481_(-0.5F, -10.0F, -5.625F, 1.0F, 2.0F, 1.0F)
            .m_171514_(78, 20).m_171481_(3.0F, -10.0F, -5.5F, 2.0F, 2.0F, 1.0F)
            .m_171514_(86, 20).m_171481_(3.5F, -11.0F, -5.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(92, 20).m_171481_(-5.0F, -10.0F, 4.5F, 2.0F, 2.0F, 1.0F)
            .m_171514_(100, 20).m_171481_(-4.5F, -11.0F, 4.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(106, 20).m_171481_(-1.0F, -12.0F, 4.5F, 2.0F, 4.0F, 1.0F)
            .m_171514_(114, 20).m_171481_(-0.5F, -13.0F, 4.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(120, 20).m_171481_(-0.5F, -10.0F, 4.625F, 1.0F, 2.0F, 1.0F)
            .m_171514_(0, 32).m_171481_(3.0F, -10.0F, 4.5F, 2.0F, 2.0F, 1.0F)
            .m_171514_(8, 32).m_171481_(3.5F, -11.0F, 4.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(14, 32).m_171481_(-5.5F, -10.0F, -1.0F, 1.0F, 2.0F, 2.0F)
            .m_171514_(22, 32).m_171481_(-5.5F, -11.0F, -0.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(28, 32).m_171481_(4.5F, -10.0F, -1.0F, 1.0F, 2.0F, 2.0F)
            .m_171514_(36, 32).m_171481_(4.5F, -11.0F, -0.5F, 1.0F, 1.0F, 1.0F)
            .m_171514_(42, 32).m_171481_(-2.0F, -9.0F, -6.0F, 4.0F, 4.0F, 1.0F)
            .m_171514_(54, 32).m_171481_(-1.0F, -9.0F, -6.5F, 2.0F, 3.0F, 1.0F)
            .m_171514_(62, 32).m_171481_(-0.5F, -6.0F, -6.5F, 1.0F, 1.0F, 1.0F),
            PartPose.f_171404_);
        // These parts get empty builders at zero pose, so every child name the HumanoidModel
        // constructor reads exists while adding no geometry.
        for (String name : new String[] { "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg" }) {
            root.m_171599_(name, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        // The box at u 104 with width 11 and depth 1 needs 2 × (11 + 1) = 24 texels across, ending
        // exactly at 128.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }
}
