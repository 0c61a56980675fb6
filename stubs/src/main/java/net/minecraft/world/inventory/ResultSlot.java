// Stand-in for Minecraft's ResultSlot: only what the mod calls (an instanceof target) and its mixins name.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private Player player;

    /** Host-only: a result slot of no player. */
    public ResultSlot() {
    }

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        this.player = player;
    }

    /** The taken result counts as crafted by the player (checkTakeAchievements). */
    protected void m_5845_(ItemStack stack) {
        if (player != null) stack.m_41678_(player.m_9236_(), player, stack.m_41613_());
    }
}
