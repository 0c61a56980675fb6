// Stand-in for Minecraft's DimensionDataStorage: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name; "disk" is a map of the tags written by m_78151_ (the host may persist it). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** Host-only: the saved tags by name, read when data is first asked for. */
    public final Map<String, CompoundTag> disk = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> disk.containsKey(n) ? load.apply(disk.get(n)) : create.get());
    }

    /** Host-only: writes every changed data into disk (save). */
    public synchronized void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                disk.put(name, data.m_7176_(new CompoundTag()));
                data.m_77760_(false);
            }
        });
    }
}
