// Stand-in for Minecraft's CompoundTag: a typed key/value map (written for this mod's calls).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int v) { values.put(key, v); }

    public void putLong(String key, long v) { values.put(key, v); }

    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    /** Numeric getters accept any stored number (as NBT does); other types give the default. */
    public int getIntOr(String key, int def) { return values.get(key) instanceof Number n ? n.intValue() : def; }

    public long getLongOr(String key, long def) { return values.get(key) instanceof Number n ? n.longValue() : def; }

    public boolean getBooleanOr(String key, boolean def) { return values.get(key) instanceof Number n ? n.byteValue() != 0 : def; }

    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        t.values.putAll(values);
        return t;
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag t && values.equals(t.values)); }

    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() { return values.toString(); }
}
