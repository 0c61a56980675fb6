// Stand-in for Minecraft's Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    /** Host-only: the key under which item tags store this enchantment's level. */
    public final String id;

    protected Enchantment(String id) {
        this.id = id;
    }

    @Override
    public String toString() { return id; }
}
