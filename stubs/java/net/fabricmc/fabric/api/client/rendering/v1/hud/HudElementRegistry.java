// Stand-in for Fabric API's HudElementRegistry: the ordered HUD element list (written for this mod's calls).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import standin.host.VanillaHud;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

/**
 * Ordered HUD draw list that starts with only the crosshair, where Fabric's list holds every
 * vanilla HUD layer; new ids must be unique, and anchors must already exist.
 */
public final class HudElementRegistry {
    private HudElementRegistry() {}

    /** HUD elements in draw order, starting with the vanilla ones. */
    public static final List<Entry> ELEMENTS = new ArrayList<>(List.of(
        new Entry(VanillaHudElements.CROSSHAIR, VanillaHud::crosshair, true)));

    public record Entry(Identifier id, HudElement element, boolean vanilla) {}

    public static void addLast(Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(new Entry(id, element, false));
    }

    public static void attachElementAfter(Identifier anchor, Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(indexOf(anchor) + 1, new Entry(id, element, false));
    }

    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        Entry e = ELEMENTS.get(i);
        ELEMENTS.set(i, new Entry(id, replacer.apply(e.element()), e.vanilla()));
    }

    private static int indexOf(Identifier id) {
        for (int i = 0; i < ELEMENTS.size(); i++) if (ELEMENTS.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("unknown HUD element " + id);
    }

    private static void checkNew(Identifier id) {
        for (Entry e : ELEMENTS) if (e.id().equals(id)) throw new IllegalArgumentException("duplicate HUD element " + id);
    }
}
