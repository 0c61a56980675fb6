/*
 * Turns a player model's arms toward a forward pose while an AHOGADO player renders, weighted by a
 * strength from ClientDrownedBeamPose, and undoes it once that player finishes rendering. m_6494_
 * saves the four changed parts' poses in SAVED under the player's UUID before altering them. The
 * after handler on RenderPlayerEvent.Post removes that entry and restores each part, so the change
 * lasts only for that render pass.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dranoto.mod.race.Race;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public final class DrownedBeamPoseLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private record Saved(ModelPart[] parts, PartPose[] poses) {
    }

    /**
     * Keyed by UUID, so each player holds at most one saved entry at a time.
     */
    private static final Map<UUID, Saved> SAVED = new HashMap<>();

    public DrownedBeamPoseLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // No entry is saved on this path, so after finds nothing to restore.
        if (!player.m_6084_() || ClientAppearanceCache.get(player) != Race.AHOGADO) {
            return;
        }
        // At zero or below nothing is saved or changed.
        float strength = ClientDrownedBeamPose.strength(player.m_20148_(), partialTicks);
        if (strength <= 0.0F) {
            return;
        }

        var model = this.m_117386_();
        var arms = new ModelPart[] {
            model.f_102811_, model.f_102812_, model.f_103375_, model.f_103374_
        };
        // Poses are read before any change so after can put back exactly these values.
        var saved = Arrays.stream(arms).map(ModelPart::m_171308_)
                .toArray(PartPose[]::new);
        SAVED.put(player.m_20148_(), new Saved(arms, saved));

        // Arms point straight ahead along the head's pitch, slightly spread in yaw.
        float forwardPitch = -1.5707964F + model.f_102808_.f_104203_;
        apply(model.f_102811_, forwardPitch, model.f_102808_.f_104204_ + 0.1F, strength);
        apply(model.f_102812_, forwardPitch, model.f_102808_.f_104204_ - 0.1F, strength);
        // These parts take the poses just set on the arms, which is why these lines follow the two
        // apply calls.
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
    }

    private static void apply(ModelPart arm,
            float pitch, float yaw, float strength) {
        // Each angle moves from its current value toward the target by strength, and the third
        // angle is aimed at 0.
        arm.f_104203_ = Mth.m_14179_(strength, arm.f_104203_, pitch);
        arm.f_104204_ = Mth.m_14179_(strength, arm.f_104204_, yaw);
        arm.f_104205_ = Mth.m_14179_(strength, arm.f_104205_, 0.0F);
    }

    @SubscribeEvent
    public static void after(RenderPlayerEvent.Post event) {
        // remove rather than get keeps SAVED from growing and turns a second Post for the same
        // player into a no-op.
        var saved = SAVED.remove(event.getEntity().m_20148_());
        if (saved == null) {
            return;
        }
        for (int i = 0; i < saved.parts.length; i++) {
            saved.parts[i].m_171322_(saved.poses[i]);
        }
    }
}
