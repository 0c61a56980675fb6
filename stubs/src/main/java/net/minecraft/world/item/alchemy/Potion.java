// Stand-in for Minecraft's Potion: only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    static final Map<String, Potion> BY_NAME = new ConcurrentHashMap<>();
    final String name;
    final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
        // Minecraft's Potion keeps no name map itself.
        BY_NAME.put(name, this);
    }
}
