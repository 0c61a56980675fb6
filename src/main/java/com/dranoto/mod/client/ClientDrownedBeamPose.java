/*
 * Stores a start/end window per player UUID and feeds the time since start into
 * DrownedBeamAnimation.raise, returning 0 outside the window; windows are cleared when the client
 * level changes.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.event.OceanToxinMasteryHandler;
import com.dranoto.mod.race.DrownedBeamAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ClientDrownedBeamPose {
    private record Pose(long start,long end) {}
    private static final Map<UUID,Pose> POSES=new HashMap<>(); private static Object lastLevel; private ClientDrownedBeamPose() {}
    private static void checkLevel(){var level=Minecraft.m_91087_().f_91073_;if(lastLevel!=level){POSES.clear();lastLevel=level;}}
    /**
     * Start is backdated by elapsedTicks (negatives clamped to 0) and end is capped at DURATION:
     * at time 100 with elapsed 5 and remaining 20, the window is 95 to 120 if DURATION is at least
     * 20. No level or remainingTicks of 0 or less removes the entry.
     */
    public static void update(UUID id,int elapsedTicks,int remainingTicks){checkLevel();var level=Minecraft.m_91087_().f_91073_;if(level==null||remainingTicks<=0)POSES.remove(id);else{long now=level.m_46467_();POSES.put(id,new Pose(now-Math.max(0,elapsedTicks),now+Math.min(OceanToxinMasteryHandler.DURATION,remainingTicks)));}}
    /**
     * A window that has ended or not yet begun is removed as it is read.
     */
    public static float strength(UUID id,float partialTick){checkLevel();var level=Minecraft.m_91087_().f_91073_;var pose=POSES.get(id);if(level==null||pose==null)return 0F;double now=(double)level.m_46467_()+partialTick;if(now>=pose.end||now<pose.start){POSES.remove(id);return 0F;}return DrownedBeamAnimation.raise((float)(now-pose.start));}
}
