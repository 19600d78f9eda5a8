// Stand-in for Minecraft's ExtraCodecs: the late-bound id mapper (written for this mod's calls).
package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    /** Id -> value map filled in after construction (e.g. codec type ids). */
    public static final class LateBoundIdMapper<I, V> {
        private final Map<I, V> byId = new LinkedHashMap<>();

        public void put(I id, V value) {
            if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate id " + id);
            byId.put(id, value);
        }

        public V getValue(I id) { return byId.get(id); }
    }
}
