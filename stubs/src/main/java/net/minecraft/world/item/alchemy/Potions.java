// Stand-in for Minecraft's Potions: only what the mod calls.
package net.minecraft.world.item.alchemy;

public final class Potions {
    public static final Potion f_43599_ = new Potion("water");

    private Potions() {}
}
