// Stand-in for Minecraft's LookControl: keeps the look target, turns nothing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookAt;

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { lookAt = entity; }

    /** Host-only: the entity last looked at, or null. */
    public Entity lookAt() { return lookAt; }
}
