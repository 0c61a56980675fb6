// Stand-in for Forge's AnvilRepairEvent: a player takes an anvil's output.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Forge's event also gives the right input and a settable break chance; this one keeps only the
 * left input and output.
 */
public class AnvilRepairEvent extends PlayerEvent {
    private final ItemStack left;
    private final ItemStack output;

    public AnvilRepairEvent(Player player, ItemStack left, ItemStack output) {
        super(player);
        this.left = left;
        this.output = output;
    }

    public ItemStack getLeft() { return left; }
    public ItemStack getOutput() { return output; }
}
