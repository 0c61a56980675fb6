// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    @Override
    public JsonElement emptyList() {
        return new com.google.gson.JsonArray();
    }

    @Override
    public JsonElement emptyMap() {
        return new JsonObject();
    }

    @Override
    public Optional<JsonElement> get(JsonElement input, String key) {
        // A non-object input or an absent key gives an empty Optional here, where DataFixerUpper's
        // JsonOps returns a failed DataResult carrying a message.
        return input instanceof JsonObject o ? Optional.ofNullable(o.get(key)) : Optional.empty();
    }

    @Override
    public Optional<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? Optional.of(p.getAsString()) : Optional.empty();
    }

    @Override
    public Optional<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? Optional.of(p.getAsNumber()) : Optional.empty();
    }

    @Override
    public Optional<Stream<JsonElement>> getStream(JsonElement input) {
        return input instanceof JsonArray a ? Optional.of(StreamSupport.stream(a.spliterator(), false)) : Optional.empty();
    }
}
