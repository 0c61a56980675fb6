/*
 * Contract for one player's race state: a race name, an XP pool, a set of unlocked ability ids,
 * three separate spin counts and a welcome-spin flag. It also holds string-keyed cooldowns and
 * timers as long game times, string-keyed int counters and a single slime-revive flag.
 * serializeNBT and deserializeNBT move this state to and from a CompoundTag.
 */
package com.dranoto.mod.capability;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;

public interface IRaceData {
    String getRace();
    void setRace(String race);
    int getXp();
    void addXp(int amount);
    boolean spendXp(int amount);
    Set<String> getUnlockedAbilities();
    boolean isAbilityUnlocked(String id);
    void unlockAbility(String id);
    int getSpins();
    void addSpins(int amount);
    boolean useSpin();
    int getEpicSpins();
    void addEpicSpins(int amount);
    boolean useEpicSpin();
    int getLegendarySpins();
    void addLegendarySpins(int amount);
    boolean useLegendarySpin();
    boolean hasReceivedWelcomeSpins();
    void setReceivedWelcomeSpins(boolean value);
    long getAbilityCooldown(String id);
    void setAbilityCooldown(String id, long untilGameTime);
    long getTimer(String key);
    void setTimer(String key, long gameTime);
    int getCounter(String key);
    void setCounter(String key, int value);
    boolean isSlimeReviveUsed();
    void setSlimeReviveUsed(boolean value);
    CompoundTag serializeNBT();
    void deserializeNBT(CompoundTag tag);
}
