// Stand-in for Minecraft's Container: only what the mod's mixins name (a parameter type).
package net.minecraft.world;

public interface Container {
}
