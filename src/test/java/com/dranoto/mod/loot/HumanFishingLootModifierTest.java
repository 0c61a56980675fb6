/*
 * Loads the fishing loot modifier the way Forge finds it: from the global list and then each
 * listed JSON file, decoded by its codec. It then checks the decoded modifier against hand-built
 * loot contexts. Treasure is swapped only for a HUMANO player with a human_fishing count of 50 and
 * a hook in the context. A context without a hook, or a count of 49, returns the very same stack.
 */
package com.dranoto.mod.loot;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.event.HumanMasteryHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.junit.jupiter.api.Test;

class HumanFishingLootModifierTest extends GameTest {
    /**
     * Reads a classpath resource as UTF-8 JSON. A missing path gives a null stream, and the reader
     * constructor fails on it.
     */
    private static JsonObject json(String path) throws IOException {
        try (Reader reader = new InputStreamReader(
                HumanFishingLootModifierTest.class.getResourceAsStream("/" + path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Forge reads each listed id from data/NAMESPACE/loot_modifiers/PATH.json and decodes it by its type. */
    private static HumanFishingLootModifier listedModifier() throws IOException {
        HumanFishingLootModifier found = null;
        for (JsonElement entry : json("data/forge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries")) {
            // Each entry has the form ns:path, which maps to data/ns/loot_modifiers/path.json.
            String[] id = entry.getAsString().split(":");
            JsonObject modifier = json("data/" + id[0] + "/loot_modifiers/" + id[1] + ".json");
            // Of the entries, the last one whose type matches the modifier's registered id is the
            // one kept.
            if (HumanFishingLootModifier.TYPE.getId().toString().equals(modifier.get("type").getAsString())) {
                found = HumanFishingLootModifier.CODEC.get().parse(JsonOps.INSTANCE, modifier);
            }
        }
        return found;
    }

    @Test
    void theListedModifierSwapsTreasureOnlyInAFishingMastersCatch() throws IOException {
        HumanFishingLootModifier modifier = listedModifier();
        HumanMasteryHandler.data(player).setRace("HUMANO");
        HumanMasteryHandler.data(player).setCounter("human_fishing", 50);
        // The context counts as fishing through a hook that the player owns via m_5602_.
        FishingHook hook = new FishingHook(EntityType.Builder.<FishingHook>m_20704_(FishingHook::new, MobCategory.MISC)
                .m_20699_(0.25F, 0.25F).m_20712_("fishing_bobber"), player.m_9236_());
        hook.m_5602_(player);
        ItemStack rod = new ItemStack(Items.f_42523_);
        LootContext fishing = new LootContext().with(LootContextParams.f_81455_, hook).with(LootContextParams.f_81463_, rod);
        // A bow is treasure and never a prize: 45% of catches holding one swap it.
        boolean swapped = false;
        // With 50 independent 45% chances, the odds of no swap at all are 0.55^50, about 1e-13.
        for (int cast = 0; cast < 50 && !swapped; cast++) {
            swapped = !modifier.apply(ObjectArrayList.of(new ItemStack(Items.f_42411_)), fishing).get(0).m_150930_(Items.f_42411_);
        }
        assertTrue(swapped);
        // Loot of other tables has no fishing hook in it, and a catch without the mastery, stay as they are.
        ItemStack bow = new ItemStack(Items.f_42411_);
        // assertSame requires the identical stack object back, not merely an equal one.
        assertSame(bow, modifier.apply(ObjectArrayList.of(bow), new LootContext().with(LootContextParams.f_81463_, rod)).get(0));
        // A count one below 50 turns the swap off even with the hook present.
        HumanMasteryHandler.data(player).setCounter("human_fishing", 49);
        assertSame(bow, modifier.apply(ObjectArrayList.of(bow), fishing).get(0));
    }
}
