// Stand-in for Minecraft's CustomData: an item's custom NBT component, kept as a private copy (written for this mod's calls).
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }


    /** Copies the stack's tag, lets the editor change it, and stores the result back. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> editor) {
        CompoundTag t = stack.getOrDefault(type, EMPTY).copyTag();
        editor.accept(t);
        stack.set(type, new CustomData(t));
    }

    public CompoundTag copyTag() { return tag.copy(); }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && tag.equals(c.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
