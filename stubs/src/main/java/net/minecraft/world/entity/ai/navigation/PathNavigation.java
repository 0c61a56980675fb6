// Stand-in for Minecraft's PathNavigation: keeps the requested destination, finds no path.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    private Entity destination;

    public boolean m_5624_(Entity destination, double speed) {
        this.destination = destination;
        return true;
    }

    public void m_26573_() { destination = null; }

    /** Host-only: the entity last asked to walk to, or null when stopped. */
    public Entity destination() { return destination; }
}
