// Stand-in for Minecraft's CustomModelData component: lists of floats, flags, strings and colours read by item models (written for this mod's calls).
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    public static final CustomModelData EMPTY = new CustomModelData(List.of(), List.of(), List.of(), List.of());

    public CustomModelData {
        floats = List.copyOf(floats); flags = List.copyOf(flags); strings = List.copyOf(strings); colors = List.copyOf(colors);
    }

    public Float getFloat(int i) { return i >= 0 && i < floats.size() ? floats.get(i) : null; }
    public Boolean getBoolean(int i) { return i >= 0 && i < flags.size() ? flags.get(i) : null; }
    public String getString(int i) { return i >= 0 && i < strings.size() ? strings.get(i) : null; }
    public Integer getColor(int i) { return i >= 0 && i < colors.size() ? colors.get(i) : null; }
}
