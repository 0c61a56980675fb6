// Stand-in for Minecraft's Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, adding gives the selected and offhand slots no priority, returns false when
 * only part fits, and creative mode absorbs nothing.
 */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int selected;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_; }

    /** Merges into matching stacks, then into empty slots; whatever fits is taken from the stack. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack slot : f_35974_) {
            if (slot.m_41619_() || slot.m_41720_() != stack.m_41720_() || !Objects.equals(slot.m_41783_(), stack.m_41783_())) continue;
            int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
            if (moved <= 0) continue;
            slot.m_41764_(slot.m_41613_() + moved);
            stack.m_41764_(stack.m_41613_() - moved);
            if (stack.m_41619_()) return true;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }

    public int m_18947_(Item item) {
        int count = 0;
        for (List<ItemStack> list : List.of(f_35974_, armor, offhand))
            for (ItemStack slot : list)
                if (slot.m_41720_() == item) count += slot.m_41613_();
        return count;
    }

    /**
     * Ignores tags, unlike Minecraft, which also needs matching tags.
     */
    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> list : List.of(f_35974_, armor, offhand))
            for (ItemStack slot : list)
                if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()) return true;
        return false;
    }
}
