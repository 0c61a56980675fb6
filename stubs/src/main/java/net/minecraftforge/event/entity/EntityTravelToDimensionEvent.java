// Stand-in for Forge's EntityTravelToDimensionEvent: cancelling it keeps the entity where it is.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTravelToDimensionEvent extends EntityEvent {
    public EntityTravelToDimensionEvent(Entity entity) { super(entity); }
}
