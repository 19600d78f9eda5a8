// Stand-in for Forge's ForgeLayeredDraw: named HUD layers in draw order, grouped in stacks (written for this mod's calls).
package net.minecraftforge.client.gui.overlay;

import standin.host.VanillaHud;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class ForgeLayeredDraw {
    public static final Identifier ROOT = Identifier.fromNamespaceAndPath("forge", "root");
    public static final Identifier PRE_SLEEP_STACK = Identifier.fromNamespaceAndPath("forge", "pre_sleep_stack");
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");

    /** All layers in draw order, starting with the vanilla ones. */
    public final List<Entry> layers = new ArrayList<>();

    public ForgeLayeredDraw() {
        // Only the crosshair layer is prefilled here, so addAbove or addConditionTo naming any
        // other vanilla layer throws, while Minecraft's HUD has many more layers.
        layers.add(new Entry(PRE_SLEEP_STACK, CROSSHAIR, VanillaHud::crosshair));
    }

    public static final class Entry {
        public final Identifier stack, id;
        public final Layer layer;
        /** Every condition must hold for the layer to draw. */
        public final List<BooleanSupplier> conditions = new ArrayList<>();

        Entry(Identifier stack, Identifier id, Layer layer) { this.stack = stack; this.id = id; this.layer = layer; }
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }

    public ForgeLayeredDraw add(Identifier id, Layer layer) {
        layers.add(new Entry(ROOT, id, layer));
        return this;
    }

    public ForgeLayeredDraw addAbove(Identifier stack, Identifier id, Identifier anchor, Layer layer) {
        layers.add(indexOf(stack, anchor) + 1, new Entry(stack, id, layer));
        return this;
    }

    public ForgeLayeredDraw addConditionTo(Identifier stack, Identifier target, BooleanSupplier condition) {
        layers.get(indexOf(stack, target)).conditions.add(condition);
        return this;
    }

    private int indexOf(Identifier stack, Identifier id) {
        for (int i = 0; i < layers.size(); i++) {
            Entry e = layers.get(i);
            if (e.stack.equals(stack) && e.id.equals(id)) return i;
        }
        throw new IllegalArgumentException("no layer " + id + " in " + stack);
    }
}
