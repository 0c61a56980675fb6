// Stand-in for Minecraft's ContainerLevelAccess: only what the mod's mixins name (a parameter type).
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
