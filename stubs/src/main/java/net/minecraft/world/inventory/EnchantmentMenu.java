// Stand-in for Minecraft's EnchantmentMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class EnchantmentMenu extends AbstractContainerMenu {
    /** The level cost of each of the three rows. */
    public final int[] f_39446_ = new int[3];
}
