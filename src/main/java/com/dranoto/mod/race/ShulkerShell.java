/*
 * Keeps four shell parts, each with its remaining HP and a reinforced flag, and derives armor,
 * toughness and repair from them. A part's maximum depends on its flag, so reinforce and restore
 * set the flag before they clamp HP. Only parts with HP left add defense or toughness.
 */
package com.dranoto.mod.race;

/** Per-part HP and reinforcement state for the Shulker shell. */
public final class ShulkerShell {
    public static final int REPAIR_TICKS=20, BULLET_COOLDOWN=400, LEVITATION_TICKS=100;
    private static final int[] BASE={85,150,125,100}, REINFORCED={220,300,275,250}, DEFENSE={2,4,3,1}, REINFORCED_DEFENSE={3,8,6,3};
    private final int[] remaining=new int[4]; private final boolean[] reinforced=new boolean[4]; private int repairTicks;
    public ShulkerShell(){for(int i=0;i<4;i++)remaining[i]=BASE[i];}
    public int maximum(int part){return reinforced[part]?REINFORCED[part]:BASE[part];}
    public int remaining(int part){return remaining[part];} public boolean reinforced(int part){return reinforced[part];}
    public void restore(int part,int value,boolean upgrade){reinforced[part]=upgrade; remaining[part]=value<0?maximum(part):Math.min(maximum(part),Math.max(0,value));}
    /**
     * Keeps the missing amount rather than the ratio: part 0 at 60/85 becomes 195/220.
     */
    public boolean reinforce(int part){if(reinforced[part])return false;int missing=maximum(part)-remaining[part];reinforced[part]=true;remaining[part]=maximum(part)-missing;return true;}
    public int armor(){int a=0;for(int i=0;i<4;i++)if(remaining[i]>0)a+=reinforced[i]?REINFORCED_DEFENSE[i]:DEFENSE[i];return a;}
    public int toughness(){int t=0;for(int i=0;i<4;i++)if(reinforced[i]&&remaining[i]>0)t+=3;return t;}
    public boolean damaged(){for(int i=0;i<4;i++)if(remaining[i]<maximum(i))return true;return false;}
    /**
     * Every part loses the same cost, a quarter of the hit rounded down but at least 1, so 10
     * damage removes 2 from each part.
     */
    public void wear(float incomingDamage){if(!Float.isFinite(incomingDamage)||incomingDamage<=0)return;int cost=Math.max(1,(int)(incomingDamage/4f));for(int i=0;i<4;i++)remaining[i]=Math.max(0,remaining[i]-cost);}
    public int repairTicks(){return repairTicks;}
    /**
     * Clamped to 0..REPAIR_TICKS-1, the same range repairTick leaves between calls.
     */
    public void restoreRepairProgress(int ticks){repairTicks=Math.max(0,Math.min(REPAIR_TICKS-1,ticks));}
    /** Repairs one point on the common one-second timer for all damaged parts together. */
    public boolean repairTick(boolean closed){if(!closed||!damaged()){repairTicks=0;return false;}if(++repairTicks<REPAIR_TICKS)return false;for(int i=0;i<4;i++)remaining[i]=Math.min(maximum(i),remaining[i]+1);repairTicks=0;return true;}
}
