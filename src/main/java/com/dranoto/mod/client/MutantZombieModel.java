/*
 * Builds a hard-coded multi-part model of a large zombie-like body and draws it for a player,
 * either whole or as a single arm. The constructor builds the part tree once and keeps direct
 * references to the parts it animates. Each render call resets every part to its built pose, then
 * applies walking, look, punch and pose-specific angles in sequence, so later blocks override
 * earlier ones. When detail is on, the head cube is hidden and a flat two-band face is drawn in
 * head space from a separate texture region.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.race.BerserkerBalance;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

public final class MutantZombieModel {
    /**
     * Baked root of the part tree; the other fields are children found by name under it and share
     * its state, so any angle set on them persists until the next reset.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftForearm;
    private final ModelPart rightForearm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart leftCalf;
    private final ModelPart rightCalf;

    public MutantZombieModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition rootDef = mesh.m_171576_();
        // The body carries an X tilt of 0.174533 radians (about 10 degrees) in its built pose,
        // which each reset restores before animation adds to it.
        var bodyDef = rootDef.m_171599_("cuerpo", CubeListBuilder.m_171558_()
                .m_171514_(98, 42).m_171481_(4.0F, 0.0F, 1.0F, 12.0F, 6.0F, 8.0F)
                .m_171514_(50, 42).m_171481_(3.0F, -8.0F, 0.0F, 14.0F, 8.0F, 10.0F)
                .m_171514_(108, 0).m_171481_(6.0F, -20.0F, -2.0F, 8.0F, 5.0F, 8.0F)
                .m_171514_(0, 0).m_171481_(-1.0F, -20.0F, -1.0F, 22.0F, 12.0F, 12.0F)
                .m_171514_(50, 24).m_171481_(1.0F, -22.0F, 8.0F, 18.0F, 10.0F, 8.0F),
                PartPose.m_171423_(-10.0F, 2.0F, -5.0F, 0.174533F, 0.0F, 0.0F));
        // Head and both arms are children of the body, so body tilt and twist move them too.
        bodyDef.m_171599_("cabeza", CubeListBuilder.m_171558_()
                .m_171514_(68, 0).m_171481_(-5.0F, -9.0F, -8.0F, 10.0F, 10.0F, 10.0F),
                PartPose.m_171423_(10.0F, -18.0F, 2.0F, 0.0F, 0.0F, 0.0F));
        var leftArmDef = bodyDef.m_171599_("brazo_izquierdo", CubeListBuilder.m_171558_()
                .m_171514_(42, 84).m_171481_(0.0F, -1.0F, -5.0F, 8.0F, 14.0F, 10.0F),
                PartPose.m_171423_(21.0F, -16.0F, 5.0F, 0.0F, 0.0F, 0.0F));
        leftArmDef.m_171599_("antebrazo_izquierdo", CubeListBuilder.m_171558_()
                .m_171514_(50, 60).m_171481_(-4.0F, 0.0F, -7.0F, 9.0F, 12.0F, 12.0F)
                .m_171514_(0, 24).m_171481_(-5.0F, 10.0F, -8.0F, 11.0F, 8.0F, 14.0F),
                PartPose.m_171423_(4.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        var rightArmDef = bodyDef.m_171599_("brazo_derecho", CubeListBuilder.m_171558_()
                .m_171514_(78, 84).m_171481_(-8.0F, -1.0F, -5.0F, 8.0F, 14.0F, 10.0F),
                PartPose.m_171423_(-1.0F, -16.0F, 5.0F, 0.0F, 0.0F, 0.0F));
        rightArmDef.m_171599_("antebrazo_derecho", CubeListBuilder.m_171558_()
                .m_171514_(0, 68).m_171481_(-5.0F, 0.0F, -7.0F, 9.0F, 12.0F, 12.0F)
                .m_171514_(0, 46).m_171481_(-6.0F, 9.0F, -8.0F, 11.0F, 8.0F, 14.0F),
                PartPose.m_171423_(-4.0F, 12.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // Legs hang from the root, not the body, so body lean never moves them.
        var rightLegDef = rootDef.m_171599_("pierna_derecha", CubeListBuilder.m_171558_()
                .m_171514_(102, 20).m_171481_(-4.0F, 0.0F, -4.0F, 8.0F, 12.0F, 8.0F),
                PartPose.m_171423_(-5.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        rightLegDef.m_171599_("pantorilla_derecha", CubeListBuilder.m_171558_()
                .m_171514_(32, 108).m_171481_(-3.0F, -1.0F, -4.0F, 7.0F, 7.0F, 8.0F)
                .m_171514_(0, 92).m_171481_(-5.0F, 5.0F, -8.0F, 9.0F, 4.0F, 12.0F),
                PartPose.m_171423_(0.0F, 11.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        var leftLegDef = rootDef.m_171599_("pierna_izquierda", CubeListBuilder.m_171558_()
                .m_171514_(0, 108).m_171481_(-4.0F, 0.0F, 3.0F, 8.0F, 12.0F, 8.0F),
                PartPose.m_171423_(5.0F, 4.0F, -7.0F, 0.0F, 0.0F, 0.0F));
        leftLegDef.m_171599_("pantorilla_izquierda", CubeListBuilder.m_171558_()
                .m_171514_(62, 108).m_171481_(-4.0F, -1.0F, -4.0F, 7.0F, 7.0F, 8.0F)
                .m_171514_(92, 60).m_171481_(-4.0F, 5.0F, -8.0F, 9.0F, 4.0F, 12.0F),
                PartPose.m_171423_(0.0F, 11.0F, 7.0F, 0.0F, 0.0F, 0.0F));
        // The child names used below must match the names given in the definitions above.
        this.root = LayerDefinition.m_171565_(mesh, 256, 256).m_171564_();
        body = root.m_171324_("cuerpo");
        head = body.m_171324_("cabeza");
        leftArm = body.m_171324_("brazo_izquierdo");
        rightArm = body.m_171324_("brazo_derecho");
        leftForearm = leftArm.m_171324_("antebrazo_izquierdo");
        rightForearm = rightArm.m_171324_("antebrazo_derecho");
        leftLeg = root.m_171324_("pierna_izquierda");
        rightLeg = root.m_171324_("pierna_derecha");
        leftCalf = leftLeg.m_171324_("pantorilla_izquierda");
        rightCalf = rightLeg.m_171324_("pantorilla_derecha");
    }

    /**
     * Draws only one arm at a fixed offset and 0.55 scale, with its built offsets and rotations
     * replaced by zeros so it ignores its place on the body.
     */
    public void renderArm(PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer buffer, int light, boolean left) {
        // Every part is reset first so no angle left by the last full render leaks into this arm.
        root.m_171331_().forEach(ModelPart::m_233569_);
        ModelPart arm = left ? leftArm : rightArm;
        pose.m_85836_();
        pose.m_252880_(left ? 5.0F : -5.0F, 2.0F, 0.0F);
        pose.m_85841_(0.55F, 0.55F, 0.55F);
        arm.f_104200_ = arm.f_104201_ = arm.f_104202_ = 0.0F;
        arm.f_104203_ = arm.f_104204_ = arm.f_104205_ = 0.0F;
        arm.m_104301_(pose, buffer, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * Poses the whole model from the player's movement, swing and view state, then renders it; the
     * pose stack is pushed here and popped at the end so the KO transform does not leak.
     */
    public void render(PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer buffer, int light,
                       AbstractClientPlayer p, float partial, ClientBerserker.View view, boolean detail) {
        // Todas las piezas vuelven a su posición inicial antes de aplicar la animación.
        root.m_171331_().forEach(ModelPart::m_233569_);
        float age = p.f_19797_ + partial;
        float walk = p.f_267362_.m_267590_(partial);
        // Walk speed is capped at 1 so fast movement cannot swing limbs past the full stride.
        float speed = Math.min(1.0F, p.f_267362_.m_267711_(partial));
        boolean run = p.m_20142_();
        float step = run ? 1.05F : 0.65F;
        // The right leg is offset by pi, so the two legs always swing in opposite phase.
        leftLeg.f_104203_ = Mth.m_14089_(walk * 0.65F) * speed * step;
        rightLeg.f_104203_ = Mth.m_14089_(walk * 0.65F + (float) Math.PI) * speed * step;
        // A calf bends only while its thigh angle is negative, at 0.55 of its size: a thigh at
        // -0.4 gives a calf at 0.22.
        leftCalf.f_104203_ = Math.max(0.0F, -leftLeg.f_104203_) * 0.55F;
        rightCalf.f_104203_ = Math.max(0.0F, -rightLeg.f_104203_) * 0.55F;
        leftArm.f_104203_ = Mth.m_14089_(walk * 0.65F + (float) Math.PI) * speed * 0.45F;
        rightArm.f_104203_ = Mth.m_14089_(walk * 0.65F) * speed * 0.45F;
        // Added, not set, so the built 10 degree tilt stays: sprinting adds a fixed 0.20 lean,
        // otherwise a slow breathing wobble of at most 0.025.
        body.f_104203_ += run ? 0.20F : Mth.m_14031_(age * 0.075F) * 0.025F;
        leftArm.f_104205_ = 0.07F + Mth.m_14089_(age * 0.06F) * 0.025F;
        // Mirrors the left arm's outward sway so both arms move apart and together.
        rightArm.f_104205_ = -leftArm.f_104205_;
        // La cabeza sigue la mirada.
        head.f_104203_ = p.m_146909_() * ((float) Math.PI / 180F);
        // The head-minus-body yaw is wrapped into -180 to 180 degrees before converting to
        // radians, so the head never spins the long way round.
        head.f_104204_ = Mth.m_14177_(p.m_6080_() - p.f_20883_) * ((float) Math.PI / 180F);
        // Off the ground these fixed angles replace the walk swing entirely.
        if (!p.m_20096_()) {
            // En el aire conserva una zancada corta.
            leftLeg.f_104203_ = -0.30F;
            rightLeg.f_104203_ = 0.30F;
            leftArm.f_104203_ = -0.5F;
            rightArm.f_104203_ = -0.5F;
        }
        float punch = p.m_21324_(partial);
        boolean mainLeft = p.m_5737_() == HumanoidArm.LEFT;
        ModelPart main = mainLeft ? leftArm : rightArm;
        ModelPart mainForearm = mainLeft ? leftForearm : rightForearm;
        if (punch > 0.0F) {
            // Swing 0.5 gives sin(pi/2) = 1, so the main arm reaches -2.5; at 0 or 1 it sits at
            // -1.6.
            main.f_104203_ = -1.60F - Mth.m_14031_(punch * (float) Math.PI) * 0.90F;
            mainForearm.f_104203_ = -0.50F;
            // The body twists toward the swinging side, the sign flipping with the main arm.
            body.f_104204_ = (mainLeft ? 1 : -1) * Mth.m_14031_(punch * (float) Math.PI) * 0.20F;
        }
        // These pose blocks run after the punch, so their arm and leg angles replace any punch
        // angles set above.
        if (view.pose() == BerserkerHandler.CHARGE) {
            // El tronco se inclina y los brazos se adelantan.
            body.f_104203_ += 0.25F;
            leftArm.f_104203_ = rightArm.f_104203_ = -0.90F;
            leftLeg.f_104203_ = -0.20F;
            rightLeg.f_104203_ = 0.20F;
        }
        if (view.pose() == BerserkerHandler.SLAM) {
            // Brazos alzados en posición simétrica.
            leftArm.f_104203_ = rightArm.f_104203_ = -2.70F;
            leftForearm.f_104203_ = rightForearm.f_104203_ = -0.25F;
            leftLeg.f_104203_ = -0.50F;
            rightLeg.f_104203_ = 0.50F;
        }
        if (view.pose() == BerserkerHandler.IMPACT) {
            // Inclinación hacia delante que se reduce con el tiempo restante.
            float stance = Mth.m_14036_(view.remaining(partial) / 12.0F, 0.0F, 1.0F);
            body.f_104203_ += 0.75F * stance;
            leftArm.f_104203_ = rightArm.f_104203_ = -1.40F * stance;
        }
        // The carrying arm is the non-main arm and is skipped during SLAM and KO, whose poses keep
        // their own arm angles.
        if (view.victim() >= 0 && view.pose() != BerserkerHandler.SLAM && view.pose() != BerserkerHandler.KO) {
            // El brazo libre sujeta a la víctima.
            ModelPart carry = mainLeft ? rightArm : leftArm;
            ModelPart carryForearm = mainLeft ? rightForearm : leftForearm;
            carry.f_104203_ = -1.45F;
            carry.f_104204_ = mainLeft ? -0.18F : 0.18F;
            carry.f_104205_ = mainLeft ? -0.06F : 0.06F;
            carryForearm.f_104203_ = -0.32F;
        }
        pose.m_85836_();
        if (view.pose() == BerserkerHandler.KO) {
            // Se tumba al principio y vuelve a incorporarse al final.
            float koRemaining = view.remaining(partial);
            // Above 70 remaining, fall rises from 0 and hits 1 once remaining is 10 below
            // KNOCKOUT; below 12 it falls back to 0, so 6 remaining gives 0.5; in between the
            // model lies flat.
            float fall = koRemaining > 70.0F ? (BerserkerBalance.KNOCKOUT - koRemaining) / 10.0F
                    : koRemaining < 12.0F ? koRemaining / 12.0F : 1.0F;
            fall = Mth.m_14036_(fall, 0.0F, 1.0F);
            // The model is raised by 0.65 times fall and rotated up to pi/2 about X, so it lies
            // flat at fall 1.
            pose.m_85837_(0.0D, 0.65D * fall, 0.0D);
            pose.m_252781_(Axis.f_252529_.m_252961_(1.5707964F * fall));
            // Body and head angles are scaled by 1 minus fall, so they flatten out as the model
            // lies down.
            body.f_104203_ *= 1.0F - fall;
            body.f_104204_ *= 1.0F - fall;
            head.f_104203_ *= 1.0F - fall;
            head.f_104204_ *= 1.0F - fall;
            leftArm.f_104203_ = rightArm.f_104203_ = 0.20F;
            leftLeg.f_104203_ = rightLeg.f_104203_ = 0.0F;
        }
        // Con detalle, la cabeza del modelo se oculta y se dibuja la cara aparte.
        boolean visibleFace = head.f_104207_;
        try {
            if (detail) {
                head.f_104207_ = false;
            }
            root.m_104301_(pose, buffer, light, OverlayTexture.f_118083_);
        } finally {
            head.f_104207_ = visibleFace;
        }
        // If the head was already hidden, no face is drawn either.
        if (detail && visibleFace) {
            // La cara se dibuja en dos bandas sobre la posición de la cabeza.
            pose.m_85836_();
            // Applying the body then head transforms puts the face quads in the head's own space,
            // following its look angles.
            body.m_104299_(pose);
            head.m_104299_(pose);
            // The upper band spans y -9 to -1.5 with v 57 to 99; the lower band spans -1.5 to 1
            // with v 57 to 67.
            faceStrip(pose, buffer, light, -9.0F, -1.5F, 57.0F, 99.0F);
            faceStrip(pose, buffer, light, -1.5F, 1.0F, 57.0F, 67.0F);
            pose.m_85849_();
        }
        pose.m_85849_();
    }

    /**
     * Emits one quad from top-left, down, across and back up, with u fixed at 388 on the left edge
     * and 444 on the right.
     */
    private static void faceStrip(PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer buffer, int light,
            float top, float bottom, float vTop, float vBottom) {
        faceVertex(pose, buffer, light, -5.0F, top, 388.0F, vTop);
        faceVertex(pose, buffer, light, -5.0F, bottom, 388.0F, vBottom);
        faceVertex(pose, buffer, light, 5.0F, bottom, 444.0F, vBottom);
        faceVertex(pose, buffer, light, 5.0F, top, 444.0F, vTop);
    }

    private static void faceVertex(PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer buffer, int light,
            float x, float y, float u, float v) {
        // Positions are in pixels divided by 16; z -0.5001 sits just past the head's front face at
        // z -8/16 = -0.5 to avoid flicker, and UVs are divided by 1254, so u runs from about 0.309
        // to 0.354.
        buffer.m_252986_(pose.m_85850_().m_252922_(), x / 16.0F, y / 16.0F, -0.5001F)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(u / 1254F, v / 1254F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 0.0F, -1.0F).m_5752_();
    }
}
