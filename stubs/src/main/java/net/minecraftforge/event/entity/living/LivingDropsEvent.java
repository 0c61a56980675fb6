// Stand-in for Forge's LivingDropsEvent: the item entities a dying entity drops.
package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDropsEvent extends LivingEvent {
    /**
     * Forge's event also gives the damage source, looting level and recent-hit flag; here only the
     * drops.
     */
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, Collection<ItemEntity> drops) {
        super(entity);
        this.drops = drops;
    }

    public Collection<ItemEntity> getDrops() { return drops; }
}
