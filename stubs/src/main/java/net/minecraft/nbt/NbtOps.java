// Stand-in for Minecraft's NbtOps: DynamicOps over the stand-in's NBT values (tags, numbers, strings).
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Object> {
    public static final NbtOps f_128958_ = new NbtOps();

    @Override
    public Object emptyList() {
        return new ListTag();
    }

    @Override
    public Object emptyMap() {
        return new CompoundTag();
    }

    @Override
    public Optional<Object> get(Object input, String key) {
        return input instanceof CompoundTag c ? Optional.ofNullable(c.raw(key)) : Optional.empty();
    }

    @Override
    public Optional<String> getStringValue(Object input) {
        // Plain Java strings count too, where Minecraft's NbtOps reads only string tags.
        return input instanceof String || input instanceof StringTag ? Optional.of(input.toString()) : Optional.empty();
    }

    @Override
    public Optional<Number> getNumberValue(Object input) {
        // Accepts any Java Number, where Minecraft's reads only numeric tags.
        return input instanceof Number n ? Optional.of(n) : Optional.empty();
    }

    @Override
    public Optional<Stream<Object>> getStream(Object input) {
        return input instanceof ListTag l ? Optional.of(l.stream().map(t -> (Object) t)) : Optional.empty();
    }
}
