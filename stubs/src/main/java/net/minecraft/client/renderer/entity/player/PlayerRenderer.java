// Stand-in for Minecraft's PlayerRenderer: a player model with the usual layers, run on render.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** Host-only: builds the renderer of one skin model ("default" or "slim"; both share the part tree). */
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Unlike Minecraft, slim is ignored and every part is empty, so the model has no geometry.
        super(context, new PlayerModel<>(playerRoot()));
        // Minecraft also adds arrow, ears, parrot, spin-attack and bee-stinger layers; only these
        // five are added here, in Minecraft's relative order.
        addLayer(new HumanoidArmorLayer<>(this));
        addLayer(new PlayerItemInHandLayer<>(this, context.itemInHandRenderer()));
        addLayer(new CapeLayer(this));
        addLayer(new CustomHeadLayer<>(this));
        addLayer(new ElytraLayer<>(this));
    }

    private static ModelPart playerRoot() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeListBuilder none = CubeListBuilder.m_171558_();
        for (String name : new String[]{"head", "hat", "body", "jacket"}) root.m_171599_(name, none, PartPose.f_171404_);
        for (String name : new String[]{"right_arm", "right_sleeve"}) root.m_171599_(name, none, PartPose.m_171419_(-5, 2, 0));
        for (String name : new String[]{"left_arm", "left_sleeve"}) root.m_171599_(name, none, PartPose.m_171419_(5, 2, 0));
        for (String name : new String[]{"right_leg", "right_pants"}) root.m_171599_(name, none, PartPose.m_171419_(-1.9F, 12, 0));
        for (String name : new String[]{"left_leg", "left_pants"}) root.m_171599_(name, none, PartPose.m_171419_(1.9F, 12, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return player.m_108560_();
    }

    /** Like Forge: posts RenderPlayerEvent.Pre (cancel skips the player), renders model and layers, posts Post. */
    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Minecraft first sets part visibility and arm poses on the model from the player; this
        // stub skips that step.
        pose.m_85836_();
        if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, pose, buffers, light))) {
            super.m_7392_(player, yaw, partialTick, pose, buffers, light);
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, pose, buffers, light));
        }
        pose.m_85849_();
    }
}
