// Stand-in for Minecraft's VillagerData: a plain holder (no profession data is kept).
package net.minecraft.world.entity.npc;

public class VillagerData { }
