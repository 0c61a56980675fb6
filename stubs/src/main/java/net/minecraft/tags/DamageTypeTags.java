// Stand-in for Minecraft's DamageTypeTags: only the tags the mod uses (each named after its field).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private static final ResourceKey<? extends Registry<DamageType>> REGISTRY = Registries.f_268580_;
    public static final TagKey<DamageType> f_268413_ = tag("f_268413_");
    public static final TagKey<DamageType> f_268415_ = tag("f_268415_");
    public static final TagKey<DamageType> f_268490_ = tag("f_268490_");
    public static final TagKey<DamageType> f_268524_ = tag("f_268524_");
    public static final TagKey<DamageType> f_268549_ = tag("f_268549_");
    public static final TagKey<DamageType> f_268630_ = tag("f_268630_");
    public static final TagKey<DamageType> f_268738_ = tag("f_268738_");
    public static final TagKey<DamageType> f_268745_ = tag("f_268745_");
    public static final TagKey<DamageType> f_273918_ = tag("f_273918_");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> tag(String name) {
        // The tag path is the field's own name, unlike Minecraft's tags, so these never match a
        // real tag file.
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", name));
    }
}
