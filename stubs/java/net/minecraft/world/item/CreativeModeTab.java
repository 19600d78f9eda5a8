// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab with title, icon and display items (written for this mod's calls).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public enum Row { TOP }

    /** Context handed to the display-items generator. */
    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface Output { void accept(ItemStack stack); }

    @FunctionalInterface
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    private final Component title;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Builder b) {
        title = b.title; iconGenerator = b.icon; displayItemsGenerator = b.displayItems;
    }

    public static Builder builder(Row row, int column) { return new Builder(row, column); }

    public Component getDisplayName() { return title; }
    public ItemStack getIconItem() { return iconGenerator.get(); }

    /** Runs the display-items generator and returns what it emitted, in order. */
    public List<ItemStack> getDisplayItems(ItemDisplayParameters params) {
        // The generator runs anew on every call here, whereas the game fills the tab's items once
        // and keeps them.
        List<ItemStack> out = new ArrayList<>();
        displayItemsGenerator.accept(params, out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.literal("");
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItems = (p, o) -> {};

        /**
         * Row and column are ignored in this stub, unlike the game, which keeps them to place the
         * tab.
         */
        public Builder(Row row, int column) {}

        public Builder title(Component title) { this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { displayItems = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
