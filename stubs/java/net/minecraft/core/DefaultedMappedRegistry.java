// Stand-in for Minecraft's DefaultedMappedRegistry: a registry whose lookups of unknown entries fall back to a default id (written for this mod's calls).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    /** The value's id, or the default id for a value not in this registry. */
    @Override public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    /** The value under {@code id}, or the default entry's value (null until that is registered). */
    @Override public T getValue(Identifier id) {
        T v = id == null ? null : super.getValue(id);
        return v == null ? super.getValue(defaultKey) : v;
    }
}
