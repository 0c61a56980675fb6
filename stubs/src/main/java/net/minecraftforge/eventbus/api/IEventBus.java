// Stand-in for Forge's IEventBus: what the mod and the host call on a bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs the listeners of the event; true when the event ends cancelled. */
    boolean post(Event event);
}
