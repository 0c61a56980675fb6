// Stand-in for Minecraft's Slot: only what the mod calls (a map key and instanceof target).
package net.minecraft.world.inventory;

public class Slot {
}
