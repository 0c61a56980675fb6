// Stand-in for Minecraft's CombatTracker: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity owner;
    /** Host-only: the damage recorded, oldest first. */
    public final List<Entry> entries = new ArrayList<>();

    public record Entry(DamageSource source, float damage, long time) {}

    public CombatTracker(LivingEntity owner) {
        this.owner = owner;
    }

    public void m_289194_(DamageSource source, float damage) {
        entries.add(new Entry(source, damage, owner.m_9236_().m_46467_()));
    }
}
