// Stand-in for Minecraft's AttributeInstance: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Minecraft, the value is recomputed on each call, never clamped to the attribute's range,
 * and no change callback fires.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<UUID, AttributeModifier> permanent = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22115_() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public boolean m_22109_(AttributeModifier modifier) { return modifiers.get(modifier.id()) != null; }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void m_22118_(AttributeModifier modifier) {
        m_22125_(modifier);
        permanent.put(modifier.id(), modifier);
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double result = value;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.m_22218_();
        return result;
    }

    /** Host-only: the permanent modifiers, which are the ones saved. */
    public Iterable<AttributeModifier> permanentModifiers() { return permanent.values(); }
}
