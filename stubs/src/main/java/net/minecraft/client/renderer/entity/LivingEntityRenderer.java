// Stand-in for Minecraft's LivingEntityRenderer: a model plus a list of layers run on render.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Minecraft, which flips, rotates and scales the pose and animates the model before
 * drawing, this stub draws with the pose unchanged and the model unposed.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.f_115290_ = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** Renders the model (nothing is drawn), then every layer in list order. */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        float limbSwing = entity.f_267362_.m_267590_(partialTick);
        float limbSwingAmount = Math.min(1.0F, entity.f_267362_.m_267711_(partialTick));
        float ageInTicks = entity.f_19797_ + partialTick;
        float netHeadYaw = Mth.m_14177_(entity.m_6080_() - entity.f_20883_);
        float headPitch = entity.m_146909_();
        pose.m_85836_();
        f_115290_.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), light,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(pose, buffers, light, entity, limbSwing, limbSwingAmount, partialTick,
                    ageInTicks, netHeadYaw, headPitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
