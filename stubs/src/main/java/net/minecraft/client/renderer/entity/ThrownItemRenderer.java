// Stand-in for Minecraft's ThrownItemRenderer: only what the mod calls; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return InventoryMenu.f_39692_;
    }
}
