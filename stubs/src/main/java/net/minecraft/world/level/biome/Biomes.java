// Stand-in for Minecraft's Biomes: only what the mod calls, plus plains (host default).
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    /** Host-only: the biome registry's key. */
    public static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/biome"));
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    /** Host-only: plains, the biome a level has until the host sets another. */
    public static final ResourceKey<Biome> f_48202_ = key("plains");

    private Biomes() {}

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", name));
    }
}
