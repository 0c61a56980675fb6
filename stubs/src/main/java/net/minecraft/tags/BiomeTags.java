// Stand-in for Minecraft's BiomeTags: only the tags the mod uses (each named after its field).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private static final ResourceKey<? extends Registry<Biome>> REGISTRY =
        ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/biome"));
    public static final TagKey<Biome> f_207603_ = tag("f_207603_");
    public static final TagKey<Biome> f_207606_ = tag("f_207606_");

    private BiomeTags() {
    }

    private static TagKey<Biome> tag(String name) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", name));
    }
}
