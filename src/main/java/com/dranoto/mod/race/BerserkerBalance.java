/*
 * Balance constants for the Berserker with no logic of their own. Changing a value here changes it
 * for every reader of that constant.
 */
package com.dranoto.mod.race;

/** Constantes centrales del Berserker. */
public final class BerserkerBalance {
    /**
     * Both names share one int declaration, so a fractional value needs a declaration of its own.
     */
    public static final int DURATION = 1800, COOLDOWN = 12000;
    public static final double BONUS_ATTACK = 15, DAMAGE_REDUCTION = .90,
        KNOCKBACK_RESISTANCE = .90, PUNCH_PUSH = .90, PUNCH_UP = .22;
    public static final int JUMP_CHARGE = 12, SLAM_COOLDOWN = 160, AIR_TIMEOUT = 100;
    public static final double JUMP_UP = 1.05, JUMP_FORWARD = .45;
    /**
     * These two are float, unlike the double radius and push values below.
     */
    public static final float SLAM_DAMAGE = 24f, CAPTURE_SLAM_MULTIPLIER = 1.3f;
    public static final double SLAM_RADIUS = 8, SLAM_PUSH = 1.2;
    public static final int CAPTURE_DURATION = 100, CAPTURE_COOLDOWN = 240;
    public static final double CAPTURE_RANGE = 4.5;
    public static final int HITS_TO_KO = 8, HIT_SEQUENCE_GAP = 100, KNOCKOUT = 80;
    public static final int CONVERSIONS = 25, SHOVEL_KILLS = 100, ZOMBIE_KILLS = 50;
    /**
     * The private constructor prevents instances; members are used only statically.
     */
    private BerserkerBalance() {}
}
