/*
 * Listens for player experience changes and forwards gains to the server-side race data, then
 * pushes the updated data to the client.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Every positive experience change adds one point to the race data.
@Mod.EventBusSubscriber(modid = "dranoto")
public class XpEventHandler {

    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        // Zero and negative changes are ignored, and a gain of 50 still adds only 1.
        if (event.getAmount() <= 0) {
            return;
        }
        add(event.getEntity());
    }

    private static void add(Player player) {
        // Client-side events are skipped so the point is counted once, on the server.
        if (player.m_9236_().f_46443_) {
            return;
        }
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.addXp(1);
            DranoToMod.syncToClient(player);
        });
    }
}
