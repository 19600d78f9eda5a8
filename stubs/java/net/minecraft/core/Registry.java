// Stand-in for Minecraft's Registry: id <-> value maps (written for this mod's calls).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Adds an entry; throws IllegalStateException if the id or value is already present. */
    <V extends T> V add(ResourceKey<T> key, V value);

    Identifier getKey(T value);

    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    boolean containsKey(Identifier id);

    static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
        return put(registry, key.location(), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return put(registry, id, value);
    }

    private static <R, T extends R> T put(Registry<R> registry, Identifier id, T value) {
        return registry.add(ResourceKey.create(registry.key(), id), value);
    }
}
