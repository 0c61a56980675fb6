// Stand-in for Forge's CapabilityProvider: the capabilities attached to an object (an Entity) on creation.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean valid = true;

    /** Posts AttachCapabilitiesEvent<B> on the Forge bus and keeps what its listeners attached. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        Class<?> c = getClass();
        while (c.getSuperclass() != CapabilityProvider.class) c = c.getSuperclass();
        // Reads B from the class that directly extends CapabilityProvider; Forge passes the base
        // class to the constructor instead.
        Class<B> base = (Class<B>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(base, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.putAll(event.getCapabilities());
        listeners.addAll(event.getListeners());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (valid) {
            for (ICapabilityProvider provider : caps.values()) {
                LazyOptional<T> found = provider.getCapability(cap, side);
                if (found.isPresent()) return found;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        valid = false;
        listeners.forEach(Runnable::run);
    }

    public void reviveCaps() { valid = true; }

    /** Host-only: the serializable capabilities by id, for the owner's saved NBT ("ForgeCaps"). */
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        caps.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> s) tag.m_128365_(id.toString(), s.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag tag) {
        caps.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> s && tag.m_128441_(id.toString())) {
                ((ICapabilitySerializable<CompoundTag>) s).deserializeNBT(tag.m_128469_(id.toString()));
            }
        });
    }
}
