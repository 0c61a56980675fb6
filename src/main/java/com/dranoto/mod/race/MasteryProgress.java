/*
 * Reads and writes per-race mastery counters, stored in IRaceData under string keys, and derives
 * unlock gates from them. progress clamps a raw counter into [0, goal], and add builds on it so
 * that it never writes past the goal. Each gate requires every counter for its race to sit exactly
 * at its goal. canUnlock and lockedMessage route the two gated abilities to those gates, and
 * completeFor uses the private complete helper to raise every counter for a race to at least its
 * goal.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.capability.IRaceData;

public final class MasteryProgress {
    public static final String BEASTS="vindicator_mastery_beasts", SOULS="wither_mastery_souls", ROT="wither_mastery_rot", SKULLS="wither_mastery_skulls";
    public static final String ENMITY="enderman_mastery_enmity", SEA_KING="drowned_mastery_sea_king", AQUAMPERIO="drowned_mastery_aquamperio", LETHAL="spider_mastery_lethal";
    public static final String DRAGON_FLIGHT="dragon_mastery_flight", DRAGON_BREATH="dragon_mastery_breath", DRAGON_HEIR="dragon_mastery_heir";

    public static int progress(IRaceData d, String key, int goal) { return Math.max(0, Math.min(goal, d.getCounter(key))); }
    /**
     * Negative deltas count as zero, so this path never lowers progress below the clamped value. A
     * stored value above goal is clamped first, so add writes goal in that case.
     */
    public static void add(IRaceData d, String key, int goal, int delta) { d.setCounter(key, Math.min(goal, progress(d,key,goal)+Math.max(0,delta))); }
    public static boolean beastTamer(IRaceData d) { return progress(d,BEASTS,3)==3; }

    public static boolean enmity(IRaceData data) { return progress(data, ENMITY, 10) == 10; }
    public static boolean seas(IRaceData data) { return progress(data, SEA_KING, 3) == 3 && progress(data, AQUAMPERIO, 15) == 15; }
    public static boolean lethal(IRaceData data) { return progress(data, LETHAL, 10) == 10; }
    public static boolean dragon(IRaceData data) {
        return progress(data, DRAGON_FLIGHT, 6_000) == 6_000
            && progress(data, DRAGON_BREATH, 25) == 25
            && progress(data, DRAGON_HEIR, 1) == 1;
    }
    public static boolean canUnlock(IRaceData data, String ability) {
        if (ability.equals("dragon_aliento")) return dragon(data);
        // Every ability other than dragon_aliento and ahogado_rayo is unlockable here without any
        // mastery.
        return !ability.equals("ahogado_rayo") || seas(data);
    }
    public static String lockedMessage(String ability) {
        // Any ability other than dragon_aliento gets the ocean key, including abilities that
        // canUnlock never locks.
        return ability.equals("dragon_aliento") ? "dranoto.dragon.mastery.locked" : "dranoto.ocean.locked";
    }

    public static boolean witherHeads(IRaceData d) { return progress(d,SOULS,150)==150 && progress(d,ROT,20)==20 && progress(d,SKULLS,2)==2; }

    /** Marca como completo el progreso de maestria de la raza; devuelve false si la raza no tiene maestria. */
    public static boolean completeFor(IRaceData data, Race race) {
        switch (race) {
            case HUMANO -> {
                for (int i = 0; i < HumanMasteryRules.KEYS.length; i++) complete(data, HumanMasteryRules.KEYS[i], HumanMasteryRules.GOALS[i]);
            }
            case ZOMBIE -> {
                complete(data, "zombie_mastery_conversions", BerserkerBalance.CONVERSIONS);
                complete(data, "zombie_mastery_shovel", BerserkerBalance.SHOVEL_KILLS);
                complete(data, "zombie_mastery_species", BerserkerBalance.ZOMBIE_KILLS);
            }
            case DRAGON -> {
                complete(data, DRAGON_FLIGHT, 6_000); complete(data, DRAGON_BREATH, 25); complete(data, DRAGON_HEIR, 1);
            }
            case WITHER -> { complete(data, SOULS, 150); complete(data, ROT, 20); complete(data, SKULLS, 2); }
            case ENDERMAN -> complete(data, ENMITY, 10);
            case AHOGADO -> { complete(data, SEA_KING, 3); complete(data, AQUAMPERIO, 15); }
            case ARANA -> complete(data, LETHAL, 10);
            case VINDICATOR -> complete(data, BEASTS, 3);
            default -> { return false; }
        }
        return true;
    }
    /**
     * Uses max instead of assigning the goal, so a counter that is already past its goal is kept
     * and not lowered.
     */
    private static void complete(IRaceData data, String key, int goal) { data.setCounter(key, Math.max(goal, data.getCounter(key))); }
}
