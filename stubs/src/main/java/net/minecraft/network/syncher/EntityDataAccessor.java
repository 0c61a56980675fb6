// Stand-in for Minecraft's EntityDataAccessor: only what the mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    public int id() { return id; }
}
