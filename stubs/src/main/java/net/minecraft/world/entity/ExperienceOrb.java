// Stand-in for Minecraft's ExperienceOrb: only what the mod's mixins name.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    /** Mends the player's damaged items and returns the experience left (repairPlayerItems); nothing is mended here. */
    private int m_147092_(Player player, int amount) { return amount; }

    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
}
