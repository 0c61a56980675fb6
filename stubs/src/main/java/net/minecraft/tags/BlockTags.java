// Stand-in for Minecraft's BlockTags: only the tags the mod uses (each named after its field).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final ResourceKey<? extends Registry<Block>> REGISTRY = Registries.f_256747_;
    public static final TagKey<Block> f_13106_ = tag("f_13106_");
    public static final TagKey<Block> f_215823_ = tag("f_215823_");

    private BlockTags() {
    }

    private static TagKey<Block> tag(String name) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", name));
    }
}
