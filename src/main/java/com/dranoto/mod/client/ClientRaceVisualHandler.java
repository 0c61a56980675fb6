/*
 * Changes how players are drawn on the client according to the race that ClientAppearanceCache
 * reports. Enderman-race players are stretched vertically while they render. The local golem-race
 * player's FOV modifier is rescaled from its movement speed. The Pre and Post render hooks pair up
 * through a set of UUIDs, so a pose is popped in Post only for players whose pose was pushed in
 * Pre.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public final class ClientRaceVisualHandler
{
    /**
     * UUIDs of players whose pose was pushed in Pre; removing an entry tells afterPlayer that it
     * owes exactly one pop.
     */
    private static final Set<UUID> SCALED_PLAYERS = new HashSet<>();
    private static final float ENDERMAN_HEIGHT_SCALE = 1.45F;

    private ClientRaceVisualHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforePlayer(RenderPlayerEvent.Pre event)
    {
        if (ClientAppearanceCache.get(event.getEntity()) != Race.ENDERMAN) return;

        SCALED_PLAYERS.add(event.getEntity().m_20148_());
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(1.0F, ENDERMAN_HEIGHT_SCALE, 1.0F);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void afterPlayer(RenderPlayerEvent.Post event)
    {
        if (SCALED_PLAYERS.remove(event.getEntity().m_20148_()))
            event.getPoseStack().m_85849_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFov(ComputeFovModifierEvent event)
    {
        if (event.getPlayer() != Minecraft.m_91087_().f_91074_
                || ClientAppearanceCache.get(event.getPlayer()) != Race.GOLEM) return;

        double speed = event.getPlayer().m_21133_(Attributes.f_22279_);
        double walkingSpeed = event.getPlayer().m_150110_().m_35947_();
        // Skips non-positive values, since walkingSpeed is the divisor below.
        if (walkingSpeed <= 0.0 || speed <= 0.0) return;

        // Scale the FOV as if the golem's speed penalty were not applied
        double normal = 1.0 + speed / walkingSpeed;
        // Example: with speed 0.03 and walkingSpeed 0.1, normal is 1.3 and withoutGolemPenalty is
        // 2.0, so the modifier is multiplied by about 1.54.
        double withoutGolemPenalty = 1.0 + (speed + 0.07) / walkingSpeed;
        event.setNewFovModifier((float)(event.getNewFovModifier()
                * withoutGolemPenalty / normal));
    }
}
