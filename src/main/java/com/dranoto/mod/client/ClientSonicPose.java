/*
 * Records, per entity id, the level tick at which an animation started. It reports progress
 * through a 12-tick window as a fraction from 0 to 1, or -1 when no animation is running. An entry
 * is dropped once it expires or when the client level object changes.
 */
package com.dranoto.mod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class ClientSonicPose
{
    private static final Map<Integer, Long> STARTS = new HashMap<>();
    private static Object lastLevel;
    private ClientSonicPose() {}
    private static void checkLevel()
    {
        Object level = Minecraft.m_91087_().f_91073_;
        // Identity comparison: when a different level object appears, start times keyed by ids
        // from the old level are discarded.
        if (lastLevel != level)
        {
            STARTS.clear();
            lastLevel = level;
        }
    }
    public static void start(int entityId)
    {
        checkLevel();
        if (Minecraft.m_91087_().f_91073_ != null)
            STARTS.put(entityId, Minecraft.m_91087_().f_91073_.m_46467_());
    }
    public static float progress(int entityId, float partialTick)
    {
        checkLevel();
        Long start = STARTS.get(entityId);
        if (start == null || Minecraft.m_91087_().f_91073_ == null) return -1F;
        // Example: a start at tick 100, a current tick of 105 and a partialTick of 0.5 give an
        // elapsed time of 5.5 and a progress of about 0.458.
        float elapsed = Minecraft.m_91087_().f_91073_.m_46467_() - start + partialTick;
        if (elapsed >= 12F || elapsed < 0F)
        {
            STARTS.remove(entityId);
            return -1F;
        }
        return elapsed / 12F;
    }
    /**
     * Probing with 0.999 keeps an entry active through its last tick, where elapsed is 11.999 at
     * most, and removes expired entries as a side effect.
     */
    public static boolean active(int entityId) { return progress(entityId, 0.999F) >= 0F; }
}
