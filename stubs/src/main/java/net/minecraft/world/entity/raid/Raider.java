// Stand-in for Minecraft's Raider: only what the mod calls.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class Raider extends Monster {
    private Raid raid;
    /**
     * This stub only stores the flag, and nothing here reads it back, whereas Minecraft's Raider
     * reads it through canJoinRaid().
     */
    private boolean canJoinRaid;

    protected Raider(EntityType<? extends Raider> type, Level level) { super(type, level); }

    public Raid m_37885_() { return raid; }
    public void m_37851_(Raid raid) { this.raid = raid; }
    public void m_37897_(boolean canJoin) { canJoinRaid = canJoin; }
}
