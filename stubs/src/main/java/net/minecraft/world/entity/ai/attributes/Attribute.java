// Stand-in for Minecraft's Attribute: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * Lacks Minecraft's value sanitizing; nothing is clamped.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    @Override public String toString() { return descriptionId; }
    public double defaultValue() { return defaultValue; }
}
