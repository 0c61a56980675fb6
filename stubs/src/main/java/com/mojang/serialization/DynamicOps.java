// Stand-in for DataFixerUpper's DynamicOps: the reading side a codec needs, plus emptyMap and emptyList.
package com.mojang.serialization;

import java.util.Optional;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T emptyMap();

    T emptyList();

    Optional<T> get(T input, String key);

    Optional<String> getStringValue(T input);

    Optional<Number> getNumberValue(T input);

    Optional<Stream<T>> getStream(T input);
}
