/*
 * Holds one player's race state in memory and converts it to and from a CompoundTag. Scalars are
 * fields, abilities are a set, and cooldowns, timers and counters are string-keyed maps whose
 * missing keys read as 0, 0 and -1. isAbilityUnlocked derives some abilities from MasteryProgress,
 * BerserkerHandler or another ability instead of the set. serializeNBT and deserializeNBT share
 * key names, and loading clears each collection first, so a tag replaces state instead of merging
 * into it.
 */
package com.dranoto.mod.capability;

import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.race.MasteryProgress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class RaceData implements IRaceData {

    /**
     * HUMANO is the same default used by deserializeNBT and by the fallback in applyRacePassives.
     */
    private String race = "HUMANO";
    private int xp = 0;
    private int spins = 0;
    private int legendarySpins = 0;
    private int epicSpins = 0;
    private boolean receivedWelcomeSpins = false;
    private boolean slimeReviveUsed = false;
    private final Set<String> unlockedAbilities = new HashSet<>();
    private final Map<String, Long> cooldowns = new HashMap<>();
    private final Map<String, Long> timers = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    @Override public String getRace() { return race; }
    @Override
    public void setRace(String raceName) {
        this.race = raceName;
        // Each call with BRUJO adds one grant: unset reads -1, max(0, -1) + 1 = 1, and the next
        // call gives 2, even if the race was already BRUJO. deserializeNBT assigns the field
        // directly, so loading never counts.
        if ("BRUJO".equals(raceName)) {
            setCounter("witch_staff_grants", Math.max(0, getCounter("witch_staff_grants")) + 1);
        }
    }

    @Override public int getXp() { return xp; }
    /**
     * Clamps at zero: xp 5 with addXp(-8) gives 0, not -3.
     */
    @Override public void addXp(int amount) { this.xp = Math.max(0, this.xp + amount); }
    @Override
    public boolean spendXp(int amount) {
        // Returns false and changes nothing when short; xp 3 with spendXp(5) stays 3.
        if (this.xp < amount) return false;
        this.xp -= amount;
        return true;
    }

    @Override public Set<String> getUnlockedAbilities() { return unlockedAbilities; }
    @Override
    public boolean isAbilityUnlocked(String id) {
        // The first four ids ignore their own entry in the set. wither_sanguinario follows
        // wither_absorcion, so unlockAbility("wither_sanguinario") alone does not make this return
        // true.
        return switch (id) {
            case "dragon_aliento" -> MasteryProgress.dragon(this);
            case "zombie_berserker" -> BerserkerHandler.mastered(this);
            case "wither_sanguinario" -> unlockedAbilities.contains("wither_absorcion");
            case "wither_cambiar_cabeza" -> MasteryProgress.witherHeads(this);
            default -> unlockedAbilities.contains(id);
        };
    }
    @Override public void unlockAbility(String id) { unlockedAbilities.add(id); }

    @Override public int getSpins() { return spins; }
    @Override public void addSpins(int amount) { this.spins += amount; }
    @Override
    public boolean useSpin() {
        if (spins <= 0) return false;
        spins--;
        return true;
    }

    @Override public int getEpicSpins() { return epicSpins; }
    /**
     * Epic spins clamp at zero on add and on load; regular and legendary adds do not clamp, but
     * each use method refuses at zero or below.
     */
    @Override public void addEpicSpins(int amount) { this.epicSpins = Math.max(0, this.epicSpins + amount); }
    @Override
    public boolean useEpicSpin() {
        if (epicSpins <= 0) return false;
        epicSpins--;
        return true;
    }

    @Override public int getLegendarySpins() { return legendarySpins; }
    @Override public void addLegendarySpins(int amount) { this.legendarySpins += amount; }
    @Override
    public boolean useLegendarySpin() {
        if (legendarySpins <= 0) return false;
        legendarySpins--;
        return true;
    }

    @Override public boolean hasReceivedWelcomeSpins() { return receivedWelcomeSpins; }
    @Override public void setReceivedWelcomeSpins(boolean value) { this.receivedWelcomeSpins = value; }

    @Override public long getAbilityCooldown(String id) { return cooldowns.getOrDefault(id, 0L); }
    @Override public void setAbilityCooldown(String id, long untilGameTime) { cooldowns.put(id, untilGameTime); }
    @Override public long getTimer(String key) { return timers.getOrDefault(key, 0L); }
    @Override public void setTimer(String key, long gameTime) { timers.put(key, gameTime); }
    /**
     * Counters default to -1 rather than 0, so callers can tell an unset key from one stored as 0.
     */
    @Override public int getCounter(String key) { return counters.getOrDefault(key, -1); }
    @Override public void setCounter(String key, int value) { counters.put(key, value); }
    @Override public boolean isSlimeReviveUsed() { return slimeReviveUsed; }
    @Override public void setSlimeReviveUsed(boolean value) { this.slimeReviveUsed = value; }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("race", race);
        tag.m_128405_("xp", xp);
        tag.m_128405_("spins", spins);
        tag.m_128405_("legendarySpins", legendarySpins);
        tag.m_128405_("epicSpins", epicSpins);
        tag.m_128379_("receivedWelcomeSpins", receivedWelcomeSpins);
        tag.m_128379_("slimeReviveUsed", slimeReviveUsed);

        // Abilities are written as string tags in HashSet iteration order, which carries no
        // meaning.
        ListTag list = new ListTag();
        for (String ability : unlockedAbilities) list.add(StringTag.m_129297_(ability));
        tag.m_128365_("unlockedAbilities", list);

        CompoundTag cd = new CompoundTag();
        cooldowns.forEach(cd::m_128356_);
        tag.m_128365_("cooldowns", cd);
        CompoundTag tm = new CompoundTag();
        timers.forEach(tm::m_128356_);
        tag.m_128365_("timers", tm);
        CompoundTag ct = new CompoundTag();
        counters.forEach(ct::m_128405_);
        tag.m_128365_("counters", ct);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // An empty race string reads back as HUMANO.
        this.race = tag.m_128461_("race").isEmpty() ? "HUMANO" : tag.m_128461_("race");
        this.xp = tag.m_128451_("xp");
        this.spins = tag.m_128451_("spins");
        this.legendarySpins = tag.m_128451_("legendarySpins");
        this.epicSpins = Math.max(0, tag.m_128451_("epicSpins"));
        this.receivedWelcomeSpins = tag.m_128471_("receivedWelcomeSpins");
        this.slimeReviveUsed = tag.m_128471_("slimeReviveUsed");

        // Each collection is cleared before reading, so keys absent from the tag do not survive
        // from earlier state.
        unlockedAbilities.clear();
        // Type 8 is the NBT string tag, matching the StringTag entries that serializeNBT writes.
        ListTag list = tag.m_128437_("unlockedAbilities", 8);
        for (int i = 0; i < list.size(); i++) unlockedAbilities.add(list.m_128778_(i));

        cooldowns.clear();
        CompoundTag cd = tag.m_128469_("cooldowns");
        for (String key : cd.m_128431_()) cooldowns.put(key, cd.m_128454_(key));
        timers.clear();
        CompoundTag tm = tag.m_128469_("timers");
        for (String key : tm.m_128431_()) timers.put(key, tm.m_128454_(key));
        counters.clear();
        CompoundTag ct = tag.m_128469_("counters");
        for (String key : ct.m_128431_()) counters.put(key, ct.m_128451_(key));
    }
}
