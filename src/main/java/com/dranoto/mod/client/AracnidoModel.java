/*
 * Works out a gait from the player's movement flags and speed, then renders the spider body and,
 * when the leg slot holds a SpiderAbdomenArmorItem, the armour shell. The shell uses the same
 * phase and stride, so it moves with the body.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dranoto.mod.item.SpiderAbdomenArmorItem;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;

public final class AracnidoModel {
    private final BlockbenchAppearanceModel model = new BlockbenchAppearanceModel("aracnido_pro");

    public void render(PoseStack p, MultiBufferSource b, int light, AbstractClientPlayer player, float limbSwing, float amount, float age) {
        boolean climbing = player.f_19862_ && !player.m_6144_() && Math.abs(player.m_20184_().f_82480_) > 0.01;
        boolean walking = player.m_20096_() && !player.m_20069_() && !player.m_150110_().f_35935_;
        boolean swimming = player.m_20069_() && !player.m_150110_().f_35935_;
        // Effort is the larger of the limb amount and five times the speed; for example, a speed
        // of 0.1 gives 0.5.
        float effort = Math.max(amount, (float)Math.sqrt(player.m_20184_().m_82556_()) * 5F);
        // Swimming caps effort at 1. Climbing uses a fixed 0.55, and any other state gives 0,
        // which leaves the legs still.
        float stride = swimming ? Math.min(1F, effort) : walking ? amount : climbing ? 0.55F : 0F;
        // Swimming and climbing drive the phase from age (climbing at 0.8 speed); every other
        // state uses limbSwing.
        float phase = swimming ? age : climbing ? age * 0.8F : limbSwing;
        model.spider(p, b, light, phase, stride, swimming);
        var legs = player.m_6844_(EquipmentSlot.LEGS);
        if (legs.m_41720_() instanceof SpiderAbdomenArmorItem armor) {
            model.spiderArmor(p, b, light, phase, stride, armor.appearance(), legs.m_41790_(), swimming);
        }
    }
}
