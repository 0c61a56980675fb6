// Stand-in for Forge's ForgeEventFactory: the two hooks the mod calls.
package net.minecraftforge.event;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeEventFactory {
    /** The stand-in has no game rules for griefing: mob griefing keeps its default, allowed. */
    public static boolean getMobGriefingEvent(Level level, Entity entity) { return true; }

    /** Posts BlockEvent.EntityPlaceEvent; true when a listener cancelled the placement. */
    public static boolean onBlockPlace(Entity entity, BlockSnapshot snapshot, Direction direction) {
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot.getPos(), entity));
    }
}
