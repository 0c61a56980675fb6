// Stand-in for Forge's ForgeMod: the reach attributes Forge adds to players.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");

    public static final RegistryObject<Attribute> BLOCK_REACH =
            ATTRIBUTES.register("block_reach", () -> new Attribute("forge.block_reach", 4.5) { });
    public static final RegistryObject<Attribute> ENTITY_REACH =
            ATTRIBUTES.register("entity_reach", () -> new Attribute("forge.entity_reach", 3.0) { });

    /** Host-only: the loader registers Forge's own entries on the mod bus. */
    public static void register(IEventBus modBus) { ATTRIBUTES.register(modBus); }
}
