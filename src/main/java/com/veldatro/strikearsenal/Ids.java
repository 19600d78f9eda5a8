/*
 * Builds resource identifiers: of puts a path under the mod's own namespace, and mc puts it under
 * the default vanilla namespace.
 */
package com.veldatro.strikearsenal;

import net.minecraft.resources.Identifier;

/** Namespaced identifier builder. */
public final class Ids {
    private Ids() {}

    public static Identifier of(String path) {
        return Identifier.fromNamespaceAndPath(StrikeArsenal.MOD_ID, path);
    }

    /** Vanilla-namespaced identifier. */
    public static Identifier mc(String path) {
        return Identifier.withDefaultNamespace(path);
    }
}
