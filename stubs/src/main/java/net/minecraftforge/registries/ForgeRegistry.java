// Stand-in for Forge's ForgeRegistry: a Forge view of a vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Registry<T> registry;

    ForgeRegistry(Registry<T> registry) { this.registry = registry; }

    void register(ResourceLocation id, T value) { registry.register(id, value); }

    public ResourceLocation getKey(T value) { return registry.m_7981_(value); }
}
