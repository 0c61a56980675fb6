// Stand-in for Minecraft's GameRules: only what the mod calls (boolean rules, on unless the host turns them off).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46135_ = new Key<>("doMobLoot");
    private final Map<Key<?>, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, true); }

    /** Host-only: sets a boolean rule. */
    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }

    public static final class Key<T> {
        private final String id;

        public Key(String id) {
            this.id = id;
        }

        @Override
        public String toString() { return id; }
    }

    public static class BooleanValue {
    }
}
