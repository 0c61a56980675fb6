// Stand-in for Minecraft's PlayerItemInHandLayer: only what the mod calls; draws nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.player.Player;

/**
 * Adds nothing; Minecraft's handles a spyglass held up specially.
 */
public class PlayerItemInHandLayer<T extends Player, M extends EntityModel<T>> extends ItemInHandLayer<T, M> {
    public PlayerItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer itemInHandRenderer) {
        super(parent, itemInHandRenderer);
    }
}
