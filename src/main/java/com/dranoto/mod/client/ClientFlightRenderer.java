/*
 * Before a player is drawn, reshapes the pose stack for any entity that ClientFlightState marks as
 * flying, using that entity's yaw and pitch.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public class ClientFlightRenderer {

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (!ClientFlightState.isFlying(event.getEntity().m_19879_())) return;
        PoseStack poseStack = event.getPoseStack();
        float pitch = event.getEntity().m_146909_();
        float yaw = event.getEntity().m_146908_();

        event.getEntity().f_267362_.m_267771_(0.0F);

        // Rotations pivot about a point 0.9 up: translate up, rotate by 180-yaw about f_252436_,
        // by -90 minus half the pitch about f_252529_, by 180-yaw about f_252392_, then translate
        // back. Pitch 0 gives a -90 degree tilt.
        poseStack.m_85837_(0, 0.9, 0);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180 - yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90 - pitch * 0.5f));
        poseStack.m_252781_(Axis.f_252392_.m_252977_(180 - yaw));
        poseStack.m_85837_(0, -0.9, 0);
    }
}
