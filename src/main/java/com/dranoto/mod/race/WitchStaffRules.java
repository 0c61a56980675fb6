package com.dranoto.mod.race;

import java.util.List;

/** Reglas puras del baston: hechizos, recargas y temporizadores. */
public final class WitchStaffRules {
    public static final String POTION="brujo_pocion", HEAL="brujo_circulo", HEX="brujo_embrujo";
    /**
     * List order defines wheel slots and selected indices; index 0, Potion, is the fallback.
     */
    public static final List<String> SPELLS=List.of(POTION,HEAL,HEX);
    public static final int XP=30, HEAL_TICKS=140, CHANNEL_TICKS=60, STUN_TICKS=100, FAILURE_TICKS=40;
    public static final double CIRCLE_RADIUS=3.0, HEX_RANGE=10.0;

    private WitchStaffRules() {}
    /**
     * RaceAbility sends these ids to the staff handler instead of running their effect.
     */
    public static boolean isSpell(String id) { return SPELLS.contains(id); }
    /**
     * Any id that is not a staff spell gets 0.
     */
    public static int cooldown(String id) { return id.equals(POTION)?400:id.equals(HEAL)?1200:id.equals(HEX)?600:0; }

    /** Cincuenta por ciento de exito para tiradas finitas en [0, 1). */
    public static boolean succeeds(double roll) { return Double.isFinite(roll)&&roll>=0.0&&roll<0.5; }

    /** Los indices fuera de rango vuelven a Pocion. */
    public static String selected(int index) { return SPELLS.get(index>=0&&index<SPELLS.size()?index:0); }
    /** Ranura de la rueda con el radio exterior por defecto. */
    public static int wheelIndex(double dx,double dy,int count) { return StaffWheelLayout.index(dx,dy,count,StaffWheelLayout.inner(StaffWheelLayout.DEFAULT_OUTER),StaffWheelLayout.DEFAULT_OUTER); }
}
