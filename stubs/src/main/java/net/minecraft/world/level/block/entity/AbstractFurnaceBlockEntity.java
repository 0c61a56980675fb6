// Stand-in for Minecraft's AbstractFurnaceBlockEntity: only what the mod calls (and reads by reflection).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Slots: 0 input, 1 fuel, 2 output. Cooking itself is the host's part. */
public class AbstractFurnaceBlockEntity extends BlockEntity {
    private final ItemStack[] items = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    int f_58316_;
    int f_58318_;
    int f_58319_;

    public AbstractFurnaceBlockEntity(BlockPos pos) {
        super(pos);
    }

    public ItemStack m_8020_(int slot) { return items[slot]; }

    /** Host-only: puts a stack in a slot (setItem). */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /** One server tick of the furnace (serverTick); no recipes are stood in, so nothing burns or smelts. */
    public static void m_155013_(net.minecraft.world.level.Level level, BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state, AbstractFurnaceBlockEntity furnace) {
    }
}
