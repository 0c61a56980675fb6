/*
 * Brackets a furnace tick with two calls that must both come in the same game tick, beforeTick
 * first. beforeTick snapshots the input and output counts for a furnace whose stored owner is an
 * online human. When that owner has human_cooking, it also pushes cooking progress forward through
 * reflected fields. afterTick compares counts against the snapshot and credits the output gained
 * to the owner's cooking mastery. PENDING is the only shared state between the two calls.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.race.HumanMasteryRules;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class HumanFurnaceHooks {
    /**
     * Fields are looked up once, when the class loads, and reused on every tick.
     */
    private static final Field LIT = ObfuscationReflectionHelper.findField(
            AbstractFurnaceBlockEntity.class, "f_58316_");
    private static final Field PROGRESS = ObfuscationReflectionHelper.findField(
            AbstractFurnaceBlockEntity.class, "f_58318_");
    private static final Field TOTAL = ObfuscationReflectionHelper.findField(
            AbstractFurnaceBlockEntity.class, "f_58319_");
    /**
     * Snapshot of owner id, input slot count, output slot count and the game time it was taken.
     */
    private record Before(UUID owner, int input, int output, long tick) {}
    private static final Map<AbstractFurnaceBlockEntity, Before> PENDING =
            Collections.synchronizedMap(new WeakHashMap<>());
    public static void beforeTick(Level level, BlockPos pos, AbstractFurnaceBlockEntity furnace) {
        // Clearing first means an early return never leaves a stale snapshot for afterTick.
        PENDING.remove(furnace);
        if (level.f_46443_ || level.m_7654_() == null
                || !furnace.getPersistentData().m_128403_("DranoToCookOwner")) return;
        ServerPlayer owner = level.m_7654_().m_6846_()
                .m_11259_(furnace.getPersistentData().m_128342_("DranoToCookOwner"));
        // An offline or non-human owner, or an empty input slot, takes no snapshot.
        if (owner == null || !HumanMasteryHandler.human(owner)
                || furnace.m_8020_(0).m_41619_()) return;
        // The snapshot is taken even without mastery, so cooking counts toward unlocking it.
        PENDING.put(furnace, new Before(owner.m_20148_(), furnace.m_8020_(0).m_41613_(),
                furnace.m_8020_(2).m_41613_(), level.m_46467_()));
        if (!HumanMasteryHandler.active(owner, "human_cooking")) return;
        try {
            if (LIT.getInt(furnace) > 0) {
                int before = PROGRESS.getInt(furnace);
                int after = HumanMasteryRules.fasterFurnace(before,
                        TOTAL.getInt(furnace), level.m_46467_());
                // Writes the field and marks the furnace changed only when the value actually
                // moved.
                if (before != after) {
                    PROGRESS.setInt(furnace, after);
                    furnace.m_6596_();
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("DranoTo furnace access", ex);
        }
    }
    public static void afterTick(Level level, AbstractFurnaceBlockEntity furnace) {
        Before before = PENDING.remove(furnace);
        // Needs the same game time and an input count lower than in the snapshot.
        if (before == null || level.m_7654_() == null
                || before.tick != level.m_46467_()
                || furnace.m_8020_(0).m_41613_() >= before.input) return;
        // Output 10 before and 11 after gives produced 1; if output was taken out during the tick,
        // the difference is not positive and nothing is credited.
        int produced = furnace.m_8020_(2).m_41613_() - before.output;
        if (produced <= 0) return;
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(before.owner);
        // An owner who went offline during the tick earns nothing.
        if (owner != null) HumanMasteryHandler.progress(owner, "human_cooking", produced);
    }
    private HumanFurnaceHooks() {
    }
}
