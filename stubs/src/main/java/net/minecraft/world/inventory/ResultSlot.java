// Stand-in for Minecraft's ResultSlot: only what the mod calls (an instanceof target).
package net.minecraft.world.inventory;

public class ResultSlot extends Slot {
}
