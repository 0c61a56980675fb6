// Stand-in for Minecraft's BuiltInRegistries: registries the host fills as things are registered.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ =
        new Registry<>(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "item")));

    private BuiltInRegistries() {
    }
}
