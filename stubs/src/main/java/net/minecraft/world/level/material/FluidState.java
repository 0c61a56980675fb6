// Stand-in for Minecraft's FluidState: only what the mod calls. The stand-in has no fluids.
package net.minecraft.world.level.material;

public class FluidState {
    /** Host-only: the one (empty) fluid state. */
    public static final FluidState EMPTY = new FluidState();

    public boolean m_76178_() { return true; }
}
