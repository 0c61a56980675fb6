/*
 * Registers one harmful mob effect under the dranoto namespace.
 */
package com.dranoto.mod.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dranoto");

    /**
     * Its ID is dranoto:infeccion_dragon; the empty anonymous body is needed because MobEffect's
     * constructor is protected, and 0xAC45D9 is the effect's colour.
     */
    public static final RegistryObject<MobEffect> DRAGON_INFECTION = EFFECTS.register("infeccion_dragon",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xAC45D9) {});

    private ModEffects() {}
}
