// Stand-in for Minecraft's LootContext: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();

    /** Host-only: sets a parameter. */
    public <T> LootContext with(LootContextParam<T> param, T value) {
        // Nothing checks the parameter against a parameter set here, unlike the game's builder,
        // which rejects ones it does not allow.
        params.put(param, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); }

    public <T> T m_165124_(LootContextParam<T> param) {
        T value = m_78953_(param);
        if (value == null) throw new NoSuchElementException(param.toString());
        return value;
    }
}
