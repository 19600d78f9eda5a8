// Stand-in for Minecraft's MappedRegistry: a registry backed by insertion-ordered maps (written for this mod's calls).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Entries can be added at any time in this stub, since nothing ever freezes it; the game's
     * MappedRegistry refuses new entries once it is frozen.
     */
    @Override public synchronized <V extends T> V add(ResourceKey<T> entryKey, V value) {
        if (byId.containsKey(entryKey.location())) throw new IllegalStateException("Duplicate id " + entryKey.location() + " in " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value already registered in " + key.location() + ": " + value);
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byId.put(entryKey.location(), ref);
        byValue.put(value, ref);
        return value;
    }

    @Override public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.location())); }

    @Override public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
