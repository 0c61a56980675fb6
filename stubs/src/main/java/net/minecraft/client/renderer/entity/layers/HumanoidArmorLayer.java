// Stand-in for Minecraft's HumanoidArmorLayer: asks each worn armor item for its model and texture; draws nothing.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD};

    public HumanoidArmorLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Unlike Minecraft, which uses its own armor models showing only the slot's parts, falls
        // back to a default texture and adds dye, trim and glint passes, this uses the parent
        // model, one pass.
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            if (!(stack.m_41720_() instanceof ArmorItem armor)) continue;
            // Forge's client extension may replace the model; the parent model stands for the default one.
            HumanoidModel<?>[] model = {m_117386_()};
            armor.initializeClient(ext -> model[0] = ext.getHumanoidArmorModel(entity, stack, slot, m_117386_()));
            String texture = armor.getArmorTexture(stack, entity, slot, null);
            ResourceLocation location = texture == null ? null : texture.indexOf(':') < 0
                    ? new ResourceLocation("minecraft", texture)
                    : new ResourceLocation(texture.substring(0, texture.indexOf(':')), texture.substring(texture.indexOf(':') + 1));
            model[0].m_7695_(pose, buffers.m_6299_(RenderType.m_110431_(location)), light, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
