// Stand-in for Minecraft's Holder: a reference to a registered (or direct) value (written for this mod's calls).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    /** A holder of a value outside any registry: it has no key and no tags. */
    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean is(TagKey<T> tag) { return false; }
    }

    /** A holder bound to a registry entry key, with the tags it belongs to. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override public T value() { return value; }

        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        public void addTag(TagKey<T> tag) { tags.add(tag); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
