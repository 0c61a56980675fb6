// Stand-in for Minecraft's GameEvent: only what the mod calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157785_ = new GameEvent("step");
    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
