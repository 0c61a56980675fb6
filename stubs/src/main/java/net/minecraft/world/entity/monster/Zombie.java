// Stand-in for Minecraft's Zombie: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Lacks Minecraft's follow range and reinforcement attributes.
 */
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_34328_() {
        return new AttributeSupplier.Builder().add(Attributes.f_22276_, 20.0).add(Attributes.f_22279_, 0.23)
                .add(Attributes.f_22281_, 3.0).add(Attributes.f_22284_, 2.0);
    }
}
