/*
 * Sizes the spell wheel's ring from the screen and maps a pointer offset to a slot index, with
 * slot 0 centred at the top.
 */
package com.dranoto.mod.race;

/** Geometria de la rueda de hechizos. */
public final class StaffWheelLayout {
    public static final int DEFAULT_OUTER=104, BAND_WIDTH=24, PIXEL=2;
    private static final double TAU=Math.PI*2.0;

    private StaffWheelLayout() {}

    /**
     * An 800x600 screen gives min(104, (600 - 72) / 2 = 264) = 104. The result never drops below
     * 32.
     */
    public static int outer(int width,int height) { return Math.max(32,Math.min(DEFAULT_OUTER,(Math.min(width,height)-72)/2)); }
    public static int inner(int outer) { return Math.max(12,outer-BAND_WIDTH); }
    public static double angle(int index,int count) { return -Math.PI/2+TAU*index/count; }

    public static int index(double dx,double dy,int count,int inner,int outer) {
        if(count<1||!Double.isFinite(dx)||!Double.isFinite(dy)) return -1;
        double radius=Math.hypot(dx,dy);
        if(radius<inner||radius>outer) return -1;
        // Adding pi/2 and half a step centres slot 0 at the top, and adding TAU keeps the value
        // positive before the modulo.
        double step=TAU/count,value=(Math.atan2(dy,dx)+Math.PI/2+step/2+TAU)%TAU,edge=value%step;
        // A menos de 1.5 px de un corte entre ranuras no se selecciona ninguna.
        if(count>1&&Math.min(edge,step-edge)*radius<1.5) return -1;
        return Math.min(count-1,(int)(value/step));
    }
}
