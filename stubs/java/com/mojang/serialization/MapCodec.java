// Stand-in for DataFixerUpper's MapCodec: decodes values from JSON object fields (written for this mod's calls).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Reads a value from the fields of {@code obj}; throws IllegalArgumentException on missing/bad fields. */
    public abstract A decode(JsonObject obj);

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject obj) { return value; }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
