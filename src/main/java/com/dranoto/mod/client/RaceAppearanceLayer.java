/*
 * Draws extra per-race geometry on top of the player model, choosing it from the race that
 * ClientAppearanceCache reports for that player. m_6494_ hands each race to a dedicated renderer
 * or builds auras and flashes from the parent model. Slime gets a full-body texture overlay, and
 * every race not handled, including a null result, returns without drawing. Models are built once
 * as static fields and shared by all instances. Wherever the layer bends parent model parts, it
 * writes the saved values back afterwards, so the parent model isn't left posed.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dranoto.mod.client.gui.RaceMenuScreen;
import com.dranoto.mod.race.Race;

import java.util.Locale;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class RaceAppearanceLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Plain texture used for the Creeper flash, as the second Dragon wing texture and for tinted
     * parts in draw.
     */
    private static final ResourceLocation WHITE = texture("white");
    /**
     * Vanilla creeper armour texture, scrolled to form the charged aura for Creeper and Wither.
     */
    private static final ResourceLocation CHARGED_AURA = new ResourceLocation(
            "minecraft", "textures/entity/creeper/creeper_armor.png");
    /**
     * Built once; holds only the sonic_mouth cube drawn during the Warden sonic pose.
     */
    private static final ModelPart ACCESSORIES = makeAccessories();
    private static final AracnidoModel ARACNIDO = new AracnidoModel();
    private static final BrujoSombreroModel BRUJO_HAT = new BrujoSombreroModel();
    private static final BlockbenchAppearanceModel GOLEM_VINES =
            new BlockbenchAppearanceModel("golem_vines");
    private static final BlockbenchAppearanceModel WARDEN_ACCESSORIES =
            new BlockbenchAppearanceModel("warden_accessories");
    private static final BlockbenchAppearanceModel SHULKER =
            new BlockbenchAppearanceModel("shulker_race");
    private static final DragonWingsModel DRAGON_WINGS = new DragonWingsModel();

    public RaceAppearanceLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("dranoto", "textures/entity/appearance/" + name + ".png");
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        Race race = ClientAppearanceCache.get(player);
        if (race == Race.SHULKER) {
            // When m_20145_ is true nothing is drawn, but the method still returns, so no other
            // branch runs for a Shulker.
            if (!player.m_20145_()) {
                ShulkerPlayerSkin.render(m_117386_(), pose, buffers, light, player, partialTick);
                SHULKER.shulker(m_117386_(), pose, buffers, light, player,
                        limbSwing, limbSwingAmount, partialTick, netHeadYaw, headPitch);
            }
            return;
        } else if (race == Race.BLAZE) {
            BlazeAppearance.render(pose, buffers, player, ageInTicks);
            return;
        } else if (race == Race.ARANA) {
            if (!player.m_20145_()) {
                ARACNIDO.render(pose, buffers, light, player, limbSwing, limbSwingAmount, ageInTicks);
            }
            return;
        } else if (race == Race.ZOMBIE || race == Race.AHOGADO || race == Race.ESQUELETO) {
            UndeadPlayerModel.render(race, m_117386_(), pose, buffers, light);
            return;
        } else if (race == Race.BRUJO) {
            // Push, apply the head part's transform, draw, pop: the hat follows the head, and the
            // pose stack stays balanced for later layers.
            pose.m_85836_();
            m_117386_().f_102808_.m_104299_(pose);
            BRUJO_HAT.render(pose, buffers.m_6299_(
                    RenderType.m_110458_(texture("brujo_sombrero"))), light);
            pose.m_85849_();
            return;
        } else if (race == Race.DRAGON) {
            pose.m_85836_();
            m_117386_().f_102810_.m_104299_(pose);
            // Wings count as flying when ClientFlightState reports it or the player's f_35935_
            // ability flag is set.
            boolean flying = ClientFlightState.isFlying(player.m_19879_())
                    || player.m_150110_().f_35935_;
            DRAGON_WINGS.render(pose, buffers, texture("dragon_alas"), WHITE, light, ageInTicks,
                    limbSwing, limbSwingAmount, flying,
                    ClientDragonWingbeat.pulse(player.m_20148_(), partialTick));
            pose.m_85849_();
            return;
        } else if (race == Race.CREEPER) {
            if (ClientCreeperCharge.active(player)) {
                // Offset grows 0.012 per tick and wraps at 1; e.g. ageInTicks 100 gives 0.2, and
                // the same value on both axes scrolls diagonally.
                float scroll = (ageInTicks * 0.012F) % 1.0F;
                VertexConsumer electric = buffers.m_6299_(
                        RenderType.m_110436_(CHARGED_AURA, scroll, scroll));
                // 15728880 is the full-bright packed light value, also written as 0x00F000F0
                // below, so the aura ignores world light.
                m_117386_().m_7695_(pose, electric, 15728880, OverlayTexture.f_118083_,
                        1.0F, 1.0F, 1.0F, 0.65F);
            }
            int preview = RaceMenuScreen.previewEffectTick();
            // With a menu preview running, the flash covers its first 24 ticks and blinks 4 on, 4
            // off; otherwise occasionalEffectTick gives a 30-tick window in some 210-tick cycles,
            // blinking 5 on, 5 off. E.g. preview 5 gives 5 % 8 = 5, which is not below 4, so no
            // flash; world tick 12 gives 12 % 10 = 2, so it flashes.
            int tick = preview >= 0 ? (preview < 24 ? preview : -1)
                    : occasionalEffectTick(player, 210L, 30L, 7640891576956012809L);
            if (tick >= 0 && tick % (preview >= 0 ? 8 : 10) < (preview >= 0 ? 4 : 5)) {
                VertexConsumer flash = buffers.m_6299_(RenderType.m_110473_(WHITE));
                m_117386_().m_7695_(pose, flash, 15728880, OverlayTexture.f_118083_,
                        1.0F, 1.0F, 1.0F, 0.83F);
            }
            return;
        } else if (race == Race.WITHER) {
            WitherCompanionHeads.render(pose, buffers, light, player, ageInTicks,
                    netHeadYaw, headPitch);
            int preview = RaceMenuScreen.previewEffectTick();
            // The aura shows while charged, during the first 25 preview ticks, or outside a
            // preview in a 38-tick window of selected 180-tick cycles.
            boolean active = ClientAppearanceCache.charged(player)
                    || preview >= 0 && preview < 25
                    || preview < 0 && occasionalEffectTick(player, 180L, 38L,
                            -4942790177534073029L) >= 0;
            if (active) {
                float scroll = (ageInTicks * 0.012F) % 1.0F;
                VertexConsumer electric = buffers.m_6299_(
                        RenderType.m_110436_(CHARGED_AURA, scroll, scroll));
                m_117386_().m_7695_(pose, electric, 15728880, OverlayTexture.f_118083_,
                        1.0F, 1.0F, 1.0F, 0.65F);
            }
            return;
        } else if (race == Race.GOLEM) {
            GOLEM_VINES.accessories(m_117386_(), pose, buffers, light, player);
            return;
        } else if (race == Race.WARDEN) {
            // A negative progress means no sonic pose is playing.
            float progress = ClientSonicPose.progress(player.m_19879_(), partialTick);
            // Tilts the head by up to 0.25, peaking at progress 0.5 where sin is 1, only while the
            // accessories render, then restores old.
            float old = m_117386_().f_102808_.f_104203_;
            if (progress >= 0) m_117386_().f_102808_.f_104203_ += 0.25F
                    * (float) Math.sin(Math.PI * progress);
            WARDEN_ACCESSORIES.accessories(m_117386_(), pose, buffers, light, player);
            m_117386_().f_102808_.f_104203_ = old;
            if (progress >= 0) {
                renderSonicPose(pose, buffers, light, player, progress);
            }
            return;
        } else if (race != Race.SLIME) {
            return;
        }
        // Only Slime reaches here; its texture path comes from the enum name, so SLIME gives
        // textures/entity/appearance/slime.png, and Locale.ROOT keeps the lowercasing independent
        // of the system locale.
        VertexConsumer overlay = buffers.m_6299_(
                RenderType.m_110473_(texture(race.name().toLowerCase(Locale.ROOT))));
        m_117386_().m_7695_(pose, overlay, light, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Splits the time from m_9236_().m_46467_() into cycles of period ticks and returns the offset
     * within the first duration ticks of a cycle, or -1. A cycle fires only when a hash of the
     * UUID's low bits, the salt and the cycle number is a multiple of 3, so each player gets their
     * own timing, fixed for the whole cycle. E.g. period 210, duration 30, time 4215 gives tick 15
     * and cycle 20, and 15 is returned only if cycle 20's hash qualifies.
     */
    private static int occasionalEffectTick(AbstractClientPlayer player, long period,
                                            long duration, long salt) {
        long time = player.m_9236_().m_46467_();
        long tick = time % period;
        if (tick >= duration) return -1;
        long cycle = time / period;
        long hash = player.m_20148_().getLeastSignificantBits() ^ salt
                ^ cycle * -7046029254386353131L;
        // Shift-xor and multiply steps scramble the bits, so neighbouring cycles and players give
        // unrelated remainders.
        hash ^= hash >>> 33;
        hash *= -49064778989728563L;
        hash ^= hash >>> 33;
        return Math.floorMod(hash, 3L) == 0 ? (int) tick : -1;
    }

    /**
     * Redraws six parent parts in a pose scaled by sin(pi * progress), plus the mouth cube. The
     * first loop saves each part's f_104203_, f_104205_ and f_104207_ and forces f_104207_ true,
     * so hidden parts are drawn too. The finally block writes all of them back even if drawing
     * throws, leaving the shared model unchanged for other renderers.
     */
    private void renderSonicPose(PoseStack pose, MultiBufferSource buffers, int light,
                                 AbstractClientPlayer player, float progress) {
        float intensity = (float) Math.sin(Math.PI * progress);
        PlayerModel<AbstractClientPlayer> model = m_117386_();
        ModelPart[] parts = {model.f_102808_, model.f_102809_, model.f_102812_,
                model.f_102811_, model.f_103374_, model.f_103375_};
        float[] x = new float[parts.length], z = new float[parts.length];
        boolean[] visible = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            x[i] = parts[i].f_104203_; z[i] = parts[i].f_104205_;
            visible[i] = parts[i].f_104207_; parts[i].f_104207_ = true;
        }
        try {
            for (int i = 0; i < 2; i++) parts[i].f_104203_ += 0.25F * intensity; // head, hat
            // All four remaining parts shift f_104203_ by -0.85 * intensity; next, parts 2 and 4
            // get +0.2 on f_104205_ and parts 3 and 5 get -0.2, giving the two pairs opposite
            // signs.
            for (int i = 2; i < 6; i++) parts[i].f_104203_ -= 0.85F * intensity;
            parts[2].f_104205_ += 0.2F * intensity; parts[4].f_104205_ += 0.2F * intensity;
            parts[3].f_104205_ -= 0.2F * intensity; parts[5].f_104205_ -= 0.2F * intensity;
            VertexConsumer skin = buffers.m_6299_(
                    RenderType.m_110458_(player.m_108560_()));
            for (ModelPart part : parts)
                part.m_104301_(pose, skin, light, OverlayTexture.f_118083_);
            // The mouth is placed in head space and shifted by 0.05 * intensity, so it moves with
            // the head and the strength of the pose.
            pose.m_85836_();
            model.f_102808_.m_104299_(pose);
            pose.m_252880_(0.0F, 0.05F * intensity, 0.0F);
            draw(ACCESSORIES.m_171324_("sonic_mouth"), pose, buffers, 0x00F000F0,
                    0.015F, 0.085F, 0.1F);
            pose.m_85849_();
        } finally {
            for (int i = 0; i < parts.length; i++) {
                parts[i].f_104203_ = x[i]; parts[i].f_104205_ = z[i];
                parts[i].f_104207_ = visible[i];
            }
        }
    }

    /**
     * Draws with the WHITE texture at full alpha, so the colour comes entirely from the r, g and b
     * tint.
     */
    private static void draw(ModelPart part, PoseStack pose, MultiBufferSource buffers,
                             int light, float r, float g, float b) {
        part.m_104306_(pose, buffers.m_6299_(RenderType.m_110458_(WHITE)), light, OverlayTexture.f_118083_, r, g, b, 1.0F);
    }

    /**
     * Builds a single cube named sonic_mouth in a 64 by 64 texture layer, used only by
     * renderSonicPose.
     */
    private static ModelPart makeAccessories() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("sonic_mouth", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-2.0F, -3.0F, -4.35F, 4.0F, 2.0F, 0.35F),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }
}
