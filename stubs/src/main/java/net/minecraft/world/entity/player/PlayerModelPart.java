// Stand-in for Minecraft's PlayerModelPart: only what the mod calls.
package net.minecraft.world.entity.player;

public enum PlayerModelPart { HAT, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG }
