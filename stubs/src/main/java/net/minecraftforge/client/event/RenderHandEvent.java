// Stand-in for Forge's RenderHandEvent: posted before drawing a first-person hand.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
    private final float partialTick;

    public RenderHandEvent(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() { return partialTick; }
}
