/*
 * Keeps one shared RaceData for the client, overwritten in place by update and read back through
 * get.
 */
package com.dranoto.mod.client;

import com.dranoto.mod.capability.RaceData;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

public class ClientRaceCache
{
    private static final RaceData DATA = new RaceData();

    public static void update(CompoundTag tag)
    {
        // Captured before deserializing so that m_6210_ on the local player runs only when the
        // race string actually changes.
        String previousRace = DATA.getRace();
        DATA.deserializeNBT(tag);
        if (!previousRace.equals(DATA.getRace())
                && Minecraft.m_91087_().f_91074_ != null)
        {
            Minecraft.m_91087_().f_91074_.m_6210_();
        }
    }
    public static RaceData get() { return DATA; }
}
