// Stand-in for DataFixerUpper's Codec: decodes values from JSON (written for this mod's calls).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    /** Reads a value; throws IllegalArgumentException when the JSON does not fit. */
    A decode(JsonElement json);

    Codec<String> STRING = json -> {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString())
            throw new IllegalArgumentException("Not a string: " + json);
        return json.getAsString();
    };

    Codec<Integer> INT = json -> {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber())
            throw new IllegalArgumentException("Not a number: " + json);
        return json.getAsInt();
    };

    /** This codec with its decoded value converted by {@code to}. */
    default <B> Codec<B> map(Function<? super A, ? extends B> to) {
        return json -> to.apply(decode(json));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public A decode(com.google.gson.JsonObject obj) {
                if (!obj.has(name)) throw new IllegalArgumentException("No key " + name + " in " + obj);
                return self.decode(obj.get(name));
            }
        };
    }
}
