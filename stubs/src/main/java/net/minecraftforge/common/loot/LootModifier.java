// Stand-in for Forge's LootModifier: a global loot modifier with loot conditions.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    /** The stand-in knows no loot condition types: only an empty "conditions" list decodes. */
    private static final Codec<LootItemCondition[]> CONDITIONS = new Codec<>() {
        @Override
        public <T> LootItemCondition[] parse(DynamicOps<T> ops, T input) {
            return ops.getStream(input).orElseThrow(() -> new IllegalArgumentException("Not a list: " + input))
                    .map(c -> { throw new IllegalArgumentException("Unknown loot condition: " + c); })
                    .toArray(LootItemCondition[]::new);
        }
    };

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) { this.conditions = conditions; }

    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(CONDITIONS.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    /** The loot a table rolled, changed by doApply when every condition holds (apply). */
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
