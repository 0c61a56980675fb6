/*
 * Attaches a RaceDataProvider to every Player under RACE_DATA_ID. Other handlers read that data
 * through get. The provider's invalidate is registered through addListener on the same attach
 * event.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class CapabilityEventHandler
{
    /**
     * The key under which the provider is attached; its namespace matches the modid dranoto.
     */
    public static final ResourceLocation RACE_DATA_ID =
            new ResourceLocation("dranoto", "race_data");

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event)
    {
        if (event.getObject() instanceof Player)
        {
            // A fresh provider is made for each player, so no race data object is shared between
            // players.
            RaceDataProvider provider = new RaceDataProvider();
            event.addCapability(RACE_DATA_ID, provider);
            event.addListener(provider::invalidate);
        }
    }

    // Utilidad global para acceder a la capability desde cualquier
    // handler. No tiene anotación @SubscribeEvent porque no es un
    // listener de Forge.
    public static IRaceData get(Player player)
    {
        // When the capability is absent this throws IllegalStateException naming the player
        // instead of returning null. Callers therefore need no null check, but must pass only
        // players that received the attachment.
        return player.getCapability(RaceDataProvider.RACE_DATA)
                .orElseThrow(() -> new IllegalStateException(
                        "RaceData capability no encontrada para "
                        + player.m_7755_().getString()));
    }
}
