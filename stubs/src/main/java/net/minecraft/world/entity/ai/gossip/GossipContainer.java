// Stand-in for Minecraft's GossipContainer: holds no gossip.
package net.minecraft.world.entity.ai.gossip;

import com.mojang.serialization.DynamicOps;

public class GossipContainer {
    /** Gossips are stored as a list; an empty container writes an empty one. */
    public <T> T m_262795_(DynamicOps<T> ops) { return ops.emptyList(); }
}
