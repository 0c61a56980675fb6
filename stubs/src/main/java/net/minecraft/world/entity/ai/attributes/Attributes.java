// Stand-in for Minecraft's Attributes: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * Plain attributes here never clamp, unlike Minecraft's ranged ones.
 */
public class Attributes {
    public static final Attribute f_22276_ = create("generic.max_health", 20.0);
    public static final Attribute f_22278_ = create("generic.knockback_resistance", 0.0);
    public static final Attribute f_22279_ = create("generic.movement_speed", 0.7);
    public static final Attribute f_22281_ = create("generic.attack_damage", 2.0);
    public static final Attribute f_22283_ = create("generic.attack_speed", 4.0);
    public static final Attribute f_22284_ = create("generic.armor", 0.0);
    public static final Attribute f_22285_ = create("generic.armor_toughness", 0.0);

    private static Attribute create(String id, double defaultValue) {
        return new Attribute("attribute.name." + id, defaultValue);
    }
}
