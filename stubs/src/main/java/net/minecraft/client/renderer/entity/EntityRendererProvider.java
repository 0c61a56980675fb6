// Stand-in for Minecraft's EntityRendererProvider: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is built from; the host creates one. */
    record Context(EntityRenderDispatcher dispatcher, ItemInHandRenderer itemInHandRenderer) {
    }
}
