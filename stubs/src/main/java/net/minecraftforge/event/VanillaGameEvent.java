// Stand-in for Forge's VanillaGameEvent: a vanilla game event (vibration) at a position.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class VanillaGameEvent extends Event {
    private final Level level;
    private final GameEvent vanillaEvent;
    private final Vec3 eventPosition;
    private final Entity cause;

    public VanillaGameEvent(Level level, GameEvent vanillaEvent, Vec3 eventPosition, Entity cause) {
        this.level = level;
        this.vanillaEvent = vanillaEvent;
        this.eventPosition = eventPosition;
        this.cause = cause;
    }

    public Level getLevel() { return level; }
    public GameEvent getVanillaEvent() { return vanillaEvent; }
    public Vec3 getEventPosition() { return eventPosition; }
    public Entity getCause() { return cause; }
}
