/*
 * Turns the three spin-token items into counters in the player's race data when they are picked
 * up, so the tokens never reach the inventory. Each branch adds the whole stack size to its own
 * counter, removes the item entity, cancels the pickup and syncs the new totals to the client.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class PickupEventHandler {

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        ItemStack stack = event.getItem().m_32055_();
        Player player = event.getEntity();

        // The whole stack is credited at once, e.g. picking up a stack of 5 tokens calls
        // addSpins(5); if the player has no race data, the token is still removed with nothing
        // credited.
        if (stack.m_150930_(ModItems.SPIN_TOKEN.get())) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d ->
                    d.addSpins(stack.m_41613_()));
            // The item entity is removed before the pickup is cancelled, otherwise the cancelled
            // item would stay on the ground and be credited again on a later pickup.
            event.getItem().m_146870_();
            event.setCanceled(true);
            DranoToMod.syncToClient(player);
        } else if (stack.m_150930_(ModItems.EPIC_SPIN_TOKEN.get())) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d ->
                    d.addEpicSpins(stack.m_41613_()));
            event.getItem().m_146870_();
            event.setCanceled(true);
            DranoToMod.syncToClient(player);
        } else if (stack.m_150930_(ModItems.LEGENDARY_SPIN_TOKEN.get())) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d ->
                    d.addLegendarySpins(stack.m_41613_()));
            event.getItem().m_146870_();
            event.setCanceled(true);
            DranoToMod.syncToClient(player);
        }
    }
}
