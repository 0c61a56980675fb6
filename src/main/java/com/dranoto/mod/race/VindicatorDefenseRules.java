/*
 * Returns 0.8 for a Vindicator holding at least 60 emeralds who takes a direct living melee hit of
 * a listed type, and 1.0 in every other case.
 */
package com.dranoto.mod.race;

/** Melee damage reduction for a Vindicator carrying enough emeralds. */
public final class VindicatorDefenseRules {
    public static final int EMERALDS = 60;
    public static final float REDUCTION = 0.20f;

    private VindicatorDefenseRules() {}

    public static boolean meleeType(String id) {
        return id.equals("player_attack") || id.equals("mob_attack") || id.equals("mob_attack_no_aggro") || id.equals("sting");
    }

    public static float multiplier(boolean vindicator, int emeralds, String type, boolean directLivingAttacker,
                                   boolean projectile, boolean explosion, boolean areaImpact) {
        // Any projectile, explosion or area flag cancels the reduction, even when the type is a
        // melee type.
        boolean melee = vindicator && emeralds >= EMERALDS && meleeType(type) && directLivingAttacker && !projectile && !explosion && !areaImpact;
        return melee ? 1.0f - REDUCTION : 1.0f;
    }
}
