// Stand-in for Forge's EntityStruckByLightningEvent.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/**
 * Forge's event is cancelable and carries the lightning bolt; here it has neither, so setCanceled
 * throws UnsupportedOperationException.
 */
public class EntityStruckByLightningEvent extends EntityEvent {
    public EntityStruckByLightningEvent(Entity entity) { super(entity); }
}
