/*
 * Overrides the standing size of players when their level's f_46443_ flag is set. Enderman-race
 * players get a 0.6 by 2.9 box with eye height 2.63, and all other players get 0.6 by 1.8 with eye
 * height 1.62.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.race.Race;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public class ClientSizeHandler
{
    @SubscribeEvent
    public static void onSize(EntityEvent.Size event)
    {
        // Other poses are left untouched, so they keep whatever size the event already carries.
        if (event.getEntity() instanceof Player player
                && player.m_9236_().f_46443_
                && event.getPose() == Pose.STANDING)
        {
            if (ClientAppearanceCache.get(player) == Race.ENDERMAN)
            {
                event.setNewSize(EntityDimensions.m_20395_(0.6F, 2.9F));
                event.setNewEyeHeight(2.63F);
            }
            else
            {
                event.setNewSize(EntityDimensions.m_20395_(0.6F, 1.8F));
                event.setNewEyeHeight(1.62F);
            }
        }
    }
}
