// Stand-in for DataFixerUpper's Codec: decoding only (the stand-in never encodes).
package com.mojang.serialization;

public interface Codec<A> {
    /** Decodes input through ops; throws IllegalArgumentException when the data does not fit. */
    <T> A parse(DynamicOps<T> ops, T input);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> A decode(DynamicOps<T> ops, T input) {
                return codec.parse(ops, ops.get(input, name)
                    .orElseThrow(() -> new IllegalArgumentException("Missing field " + name)));
            }
        };
    }
}
