// Stand-in for Minecraft's SavedData: only what the mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    /** Host-only: whether it changed since it was last saved (isDirty). */
    public boolean m_77764_() { return dirty; }

    /** Host-only: sets or clears the changed mark (setDirty). */
    public void m_77760_(boolean dirty) { this.dirty = dirty; }
}
