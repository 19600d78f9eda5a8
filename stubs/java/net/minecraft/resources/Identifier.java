// Stand-in for Minecraft's Identifier: a namespace:path id (written for this mod's calls).
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    /**
     * A bad id string makes this stub throw during decoding, whereas the game's codec returns a
     * decoding error.
     */
    public static final Codec<Identifier> CODEC = Codec.STRING.map(Identifier::parse);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        // Invalid parts throw IllegalArgumentException here, whereas the game throws its own
        // runtime exception type for a bad id.
        if (!valid(namespace, false)) throw new IllegalArgumentException("Bad namespace: " + namespace + ":" + path);
        if (!valid(path, true)) throw new IllegalArgumentException("Bad path: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, boolean slash) {
        if (s.isEmpty() && !slash) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || (slash && c == '/');
            if (!ok) return false;
        }
        return true;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier(DEFAULT_NAMESPACE, path); }

    /** "ns:path", or "path" in the minecraft namespace. */
    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new Identifier(i == 0 ? DEFAULT_NAMESPACE : id.substring(0, i), id.substring(i + 1));
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path));
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public int compareTo(Identifier o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
