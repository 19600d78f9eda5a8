// Stand-in for Minecraft's ResourceKey: a registry id plus an entry id (written for this mod's calls).
package net.minecraft.resources;

import java.util.Objects;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * Each call builds a new key that is compared by value, whereas the game interns keys, so
     * equal ids give the same instance.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new ResourceKey<>(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }


    public Identifier location() { return location; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location));
    }

    @Override public int hashCode() { return Objects.hash(registry, location); }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
