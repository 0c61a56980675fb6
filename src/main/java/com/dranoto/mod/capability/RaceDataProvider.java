/*
 * Gives each owner it is attached to one RaceData, exposes it under the RACE_DATA capability, and
 * passes NBT saving and loading straight to that object. The MOD-bus subscriber registers the
 * IRaceData type. getCapability hands out a LazyOptional over the single data instance, and
 * invalidate only ends that optional, so the data field outlives it.
 */
package com.dranoto.mod.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Attaches one RaceData to a player and saves it with the player's NBT. The same data is handed
 * out again after invalidate, so a revived capability still reads it.
 */
@Mod.EventBusSubscriber(modid = "dranoto", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RaceDataProvider implements ICapabilitySerializable<CompoundTag> {

    public static final Capability<IRaceData> RACE_DATA = CapabilityManager.get(new CapabilityToken<>() {});

    private final RaceData data = new RaceData();
    private LazyOptional<IRaceData> optional = LazyOptional.of(() -> data);

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(IRaceData.class);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Any other capability type gets an empty optional, whatever the side.
        if (cap != RACE_DATA) return LazyOptional.empty();
        // After invalidate the old optional reports not present, so the next request builds a
        // fresh one over the same data; while the old one is still valid it is reused.
        if (!optional.isPresent()) optional = LazyOptional.of(() -> data);
        return optional.cast();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }

    public void invalidate() {
        optional.invalidate();
    }
}
