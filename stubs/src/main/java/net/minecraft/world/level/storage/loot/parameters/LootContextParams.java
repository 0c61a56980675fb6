// Stand-in for Minecraft's LootContextParams: only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>("this_entity");
    public static final LootContextParam<ItemStack> f_81463_ = new LootContextParam<>("tool");

    private LootContextParams() {}
}
