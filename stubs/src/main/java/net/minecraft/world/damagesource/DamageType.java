// Stand-in for Minecraft's DamageType: only what the mod calls (it is used as a registry type only).
package net.minecraft.world.damagesource;

public final class DamageType {
}
