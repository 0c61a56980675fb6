// Stand-in for Minecraft's AttributeSupplier: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class AttributeSupplier {
    private static final Map<EntityType<?>, AttributeSupplier> BY_TYPE = new HashMap<>();
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    /** Host-only: the base values this supplier gives. */
    public Map<Attribute, Double> values() { return values; }

    /** Host-only: what EntityAttributeCreationEvent put for a type; living entities of it start with these. */
    public static void register(EntityType<?> type, AttributeSupplier supplier) { BY_TYPE.put(type, supplier); }
    public static AttributeSupplier forType(EntityType<?> type) { return BY_TYPE.get(type); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
