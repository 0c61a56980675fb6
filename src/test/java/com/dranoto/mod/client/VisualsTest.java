/*
 * Renders through the client to check the mod's visuals. It checks that every listed mod entity
 * type has a renderer that draws without error and that the player renderer's layer list holds the
 * mod's layers. It also checks that each race draws its appearance, and that worn mod armour and
 * an active berserker request their textures. Most checks use frameAs, which sets Dev's race,
 * ticks once, renders a frame and returns the requested render types as strings.
 */
package com.dranoto.mod.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.BerserkerStatePacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.registry.ModEntities;
import com.dranoto.mod.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class VisualsTest extends GameTest {

    private Set<String> drawn() {
        // requested holds each render type asked of the client's buffer source; turning them into
        // strings lets tests match render type names and texture paths.
        return game.client.renderBuffers().bufferSource().requested.stream().map(Object::toString).collect(Collectors.toSet());
    }

    private Set<String> frameAs(Race race) {
        game.command("race set Dev " + race.name());
        game.tick(1);
        game.frame();
        return drawn();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyModEntityHasARendererThatRenders() {
        // Seven types are listed; each must have a registered provider for the loop below to reach
        // it.
        List<EntityType<?>> types = List.of(ModEntities.ALLY_ZOMBIE.get(), ModEntities.ALLY_VEX.get(),
                ModEntities.SPIDER_WEB_SNARE.get(), ModEntities.WITCH_POTION.get(), ModEntities.SPIDER_WEB.get(),
                ModEntities.SHULKER_BOLT.get(), ModEntities.BLAZE_FIREBALL.get());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityRenderDispatcher(), new ItemInHandRenderer());
        for (EntityType<?> type : types) {
            // A type with no entry in ModLoader.RENDERERS gives a null provider, and the next call
            // fails the test with an exception.
            EntityRendererProvider provider = ModLoader.RENDERERS.get(type);
            EntityRenderer renderer = provider.m_174009_(context);
            Entity entity = type.m_20615_(game.client.f_91073_);
            // Passing means only that the draw finishes without throwing; its output is not
            // inspected.
            renderer.m_7392_(entity, 0.0F, 1.0F, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880);
        }
    }

    @Test
    void playerLayersAreWrappedAndRaceLayersAdded() {
        // Reads the layer list of the "default" skin's player renderer by reflection, because the
        // field is private.
        List<?> layers = ObfuscationReflectionHelper.getPrivateValue(LivingEntityRenderer.class, ModLoader.SKINS.get("default"), "f_115291_");
        // DrownedBeamPoseLayer must sit first and RaceAppearanceLayer last; the two shulker layers
        // only need to be present somewhere in between.
        assertInstanceOf(DrownedBeamPoseLayer.class, layers.get(0));
        assertInstanceOf(RaceAppearanceLayer.class, layers.get(layers.size() - 1));
        assertTrue(layers.stream().anyMatch(ShulkerItemInHandLayer.class::isInstance));
        assertTrue(layers.stream().anyMatch(ShulkerLayerGate.class::isInstance));
    }

    @Test
    void aPlayerOfEveryRaceRendersItsAppearance() {
        // Rendering every race once shows that none throws; the frames after it check specific
        // textures.
        for (Race race : Race.values()) frameAs(race);
        assertTrue(frameAs(Race.ZOMBIE).contains("entity_cutout_no_cull[minecraft:textures/entity/zombie/zombie.png]"));
        assertTrue(frameAs(Race.ESQUELETO).contains("entity_cutout_no_cull[minecraft:textures/entity/skeleton/skeleton.png]"));
        assertTrue(frameAs(Race.BRUJO).contains("entity_cutout_no_cull[dranoto:textures/entity/appearance/brujo_sombrero.png]"));
        assertTrue(frameAs(Race.SLIME).contains("entity_translucent[dranoto:textures/entity/appearance/slime.png]"));
        assertTrue(frameAs(Race.BLAZE).contains("entity_cutout_no_cull[minecraft:textures/entity/blaze.png]"));
    }

    @Test
    void wornModArmorRendersThroughTheItemsClientModels() {
        // Head and legs get mod armour, and a frame as ARANA must request both armour textures.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.DEPTHS_CROWN.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.SPIDER_ABDOMEN_DIAMOND.get()));
        Set<String> drawn = frameAs(Race.ARANA);
        assertTrue(drawn.stream().anyMatch(t -> t.contains("corona_profundidades.png")));
        assertTrue(drawn.stream().anyMatch(t -> t.contains("aracnido_armor_diamond.png")));
    }

    @Test
    void anActiveBerserkerIsDrawnAsTheMutantZombie() {
        game.command("race set Dev ZOMBIE");
        // A berserker state packet for Dev's UUID with the flag true is sent straight to Dev, and
        // the next frame must request the mutant zombie texture.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BerserkerStatePacket(player.m_20148_(), true, 0, 100, -1, 0, 0, 0));
        game.frame();
        assertTrue(drawn().stream().anyMatch(t -> t.contains("zombie_mutante.png")));
    }
}
