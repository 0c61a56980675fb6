// Stand-in for Minecraft's AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /** Sends changed values to the viewer; the stand-in has nothing to send (broadcastChanges). */
    public void m_38946_() {
    }
}
