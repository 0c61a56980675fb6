/*
 * Draws a player model's seven base parts with one of three vanilla mob textures, chosen by race.
 * render picks the texture and opens one vertex consumer for it. It then forces every part visible
 * for the draw and puts back each part's previous visibility afterwards. The try/finally does this
 * even if a draw throws. The constructor is private; the class only holds the static textures and
 * render.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dranoto.mod.race.Race;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a Zombie, Ahogado or Esqueleto player's body with the matching mob texture. The vanilla
 * parts are hidden by then, so each base part is shown for the draw and its flag restored after.
 */
public final class UndeadPlayerModel {
    private static final ResourceLocation ZOMBIE =
            new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
    private static final ResourceLocation DROWNED =
            new ResourceLocation("minecraft", "textures/entity/zombie/drowned.png");
    private static final ResourceLocation SKELETON =
            new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");

    private UndeadPlayerModel() {
    }

    public static void render(Race race, PlayerModel<AbstractClientPlayer> model, PoseStack pose,
                              MultiBufferSource buffers, int light) {
        // AHOGADO maps to the drowned texture and ESQUELETO to the skeleton one; every other race
        // value falls back to the zombie texture.
        ResourceLocation texture = race == Race.AHOGADO ? DROWNED : race == Race.ESQUELETO ? SKELETON : ZOMBIE;
        VertexConsumer vertex = buffers.m_6299_(RenderType.m_110458_(texture));
        ModelPart[] parts = {model.f_102808_, model.f_102809_, model.f_102810_,
                model.f_102812_, model.f_102811_, model.f_102814_, model.f_102813_};
        // Flags are saved per index before they are forced on, so the restore loop can return each
        // part to exactly the state the caller left it in.
        boolean[] visible = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            visible[i] = parts[i].f_104207_;
            parts[i].f_104207_ = true;
        }
        try {
            // Every part goes into the same consumer with the same light and overlay, so all seven
            // share the one chosen texture.
            for (ModelPart part : parts) part.m_104301_(pose, vertex, light, OverlayTexture.f_118083_);
        } finally {
            for (int i = 0; i < parts.length; i++) parts[i].f_104207_ = visible[i];
        }
    }
}
