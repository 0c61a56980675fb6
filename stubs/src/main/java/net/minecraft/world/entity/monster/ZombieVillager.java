// Stand-in for Minecraft's ZombieVillager: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.level.Level;

/**
 * Stores villager data but never saves or uses it, unlike Minecraft.
 */
public class ZombieVillager extends Zombie {
    private VillagerData villagerData = new VillagerData();
    private CompoundTag tradeOffers;
    private Tag gossips;
    private int villagerXp;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }

    public void m_34375_(VillagerData data) { villagerData = data; }
    public void m_34411_(CompoundTag offers) { tradeOffers = offers; }
    public void m_34391_(Tag gossips) { this.gossips = gossips; }
    public void m_34373_(int xp) { villagerXp = xp; }
}
