/*
 * Lets fishing loot be rewritten by HumanFishingHandler as a global loot modifier. When the loot
 * context's looked-up entity is a FishingHook, doApply hands the generated stacks, the hook and a
 * second context parameter to HumanFishingHandler.loot and returns whatever list it gives back;
 * any other context returns the loot unchanged. The codec reads only the standard condition list.
 * SERIALIZERS has to be registered for TYPE to resolve, and loot modifier JSON finds this codec
 * through it.
 */
package com.dranoto.mod.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dranoto.mod.event.HumanFishingHandler;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class HumanFishingLootModifier extends LootModifier {

    /**
     * Memoized, so the codec is built once on the first get(), and TYPE's supplier and codec()
     * both hand out that same instance.
     */
    public static final Supplier<Codec<HumanFishingLootModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, HumanFishingLootModifier::new)));

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "dranoto");

    /**
     * Registered under the "dranoto" namespace as "human_fishing"; loot modifier JSON selects
     * this codec by that id.
     */
    public static final RegistryObject<Codec<HumanFishingLootModifier>> TYPE = SERIALIZERS.register(
            "human_fishing",
            () -> CODEC.get());

    /**
     * The conditions come from the codec; LootModifier tests them before doApply is reached.
     */
    public HumanFishingLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // The pattern match binds hook only for a FishingHook, so a missing parameter or any other
        // entity leaves non-fishing loot untouched.
        return context.m_78953_(LootContextParams.f_81455_) instanceof FishingHook hook
                ? HumanFishingHandler.loot(loot, hook, context.m_165124_(LootContextParams.f_81463_))
                : loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
