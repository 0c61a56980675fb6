// Stand-in for Minecraft's Vex: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Builder starts empty, lacking Monster's base attributes.
 */
public class Vex extends Monster {
    private boolean charging;

    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_34040_() {
        return new AttributeSupplier.Builder().add(Attributes.f_22276_, 14.0).add(Attributes.f_22281_, 4.0);
    }

    public void m_34042_(boolean charging) { this.charging = charging; }
}
