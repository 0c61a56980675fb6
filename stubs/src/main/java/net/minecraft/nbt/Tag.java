// Stand-in for Minecraft's Tag: only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
    /** Host-only: the NBT type id (8 string, 9 list, 10 compound). */
    byte getId();

    /** copy: a deep copy. */
    Tag m_6426_();
}
