// Stand-in for Minecraft's TooltipFlag: only what the mod calls (a parameter type only).
package net.minecraft.world.item;

public interface TooltipFlag {
}
