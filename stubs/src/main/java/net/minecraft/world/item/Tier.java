// Stand-in for Minecraft's Tier: only what the mod calls (a parameter type only).
package net.minecraft.world.item;

public interface Tier {
}
