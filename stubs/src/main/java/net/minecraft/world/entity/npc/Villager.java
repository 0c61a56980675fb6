// Stand-in for Minecraft's Villager: only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.level.Level;

/**
 * Experience stays zero and data never changes, unlike Minecraft.
 */
public class Villager extends AbstractVillager {
    private final VillagerData villagerData = new VillagerData();
    private final GossipContainer gossips = new GossipContainer();
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData m_7141_() { return villagerData; }
    public GossipContainer m_35517_() { return gossips; }
    public int m_7809_() { return villagerXp; }
}
