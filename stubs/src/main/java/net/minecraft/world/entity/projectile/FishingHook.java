// Stand-in for Minecraft's FishingHook: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private boolean openWater = true;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { super(type, level); }

    public Player m_37168_() { return m_19749_() instanceof Player player ? player : null; }
    /**
     * Fixed true; Minecraft checks the surrounding water.
     */
    public boolean m_37166_() { return openWater; }
}
