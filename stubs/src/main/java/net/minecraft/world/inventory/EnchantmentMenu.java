// Stand-in for Minecraft's EnchantmentMenu: only what the mod calls and its mixins name.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** The stand-in rolls no costs and enchants nothing: costs are what the host sets. */
public class EnchantmentMenu extends AbstractContainerMenu {
    /** The level cost of each of the three rows. */
    public final int[] f_39446_ = new int[3];

    /** Host-only: a menu that belongs to no player. */
    public EnchantmentMenu() {
    }

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
    }

    /** The item slot changed: vanilla rolls the row costs here (slotsChanged). */
    public void m_6199_(Container container) {
    }

    /** A row was clicked (clickMenuButton). */
    public boolean m_6366_(Player player, int row) { return false; }

    /** The enchantments a row gives at a level (getEnchantmentList). */
    private List<EnchantmentInstance> m_39471_(ItemStack stack, int row, int level) { return List.of(); }

    /** The menu was closed (removed). */
    public void m_6877_(Player player) {
    }
}
