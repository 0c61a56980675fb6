// Stand-in for Minecraft's Block: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    /** Every state asked for an id, by id. */
    private static final List<BlockState> IDS = new ArrayList<>();
    /** The block tags this block is in (host-filled). */
    public final Set<TagKey<Block>> tags = new HashSet<>();
    private final BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
    }

    public final BlockState m_49966_() { return defaultState; }

    /** The state of an id from m_49956_, or air for an unknown id (named as one mod file calls it). */
    public static BlockState stateById(int id) {
        synchronized (IDS) {
            return id >= 0 && id < IDS.size() ? IDS.get(id) : Blocks.f_50016_.m_49966_();
        }
    }

    /** What the block drops when broken with the tool (getDrops); no loot tables are stood in, so nothing. */
    public static List<net.minecraft.world.item.ItemStack> m_49874_(BlockState state, net.minecraft.server.level.ServerLevel level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity,
            net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack tool) {
        return new ArrayList<>();
    }

    public static int m_49956_(BlockState state) {
        synchronized (IDS) {
            int id = IDS.indexOf(state);
            if (id < 0) {
                id = IDS.size();
                IDS.add(state);
            }
            return id;
        }
    }
}
