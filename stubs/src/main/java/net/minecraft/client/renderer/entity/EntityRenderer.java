// Stand-in for Minecraft's EntityRenderer: only what the mod calls; draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Keeps the context's dispatcher; its base render draws no name tag, unlike the game's.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.dispatcher();
    }

    public abstract ResourceLocation m_5478_(T entity);

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
