// Stand-in for NeoForge's RegisterGuiLayersEvent: named HUD layers in draw order (written for this mod's calls).
package net.neoforged.neoforge.client.event;

import standin.host.VanillaHud;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Starts with the crosshair as its only vanilla layer, unlike NeoForge, which lists every vanilla
 * layer, so registerAbove naming any other vanilla layer throws here.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** Layers in draw order, starting with the vanilla ones. */
    public final List<Entry> layers = new ArrayList<>(List.of(new Entry(VanillaGuiLayers.CROSSHAIR, VanillaHud::crosshair)));

    public record Entry(Identifier id, GuiLayer layer) {}

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        checkNew(id);
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).id().equals(other)) { layers.add(i + 1, new Entry(id, layer)); return; }
        }
        throw new IllegalArgumentException("unknown GUI layer " + other);
    }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        checkNew(id);
        layers.add(new Entry(id, layer));
    }

    private void checkNew(Identifier id) {
        for (Entry e : layers) if (e.id().equals(id)) throw new IllegalArgumentException("duplicate GUI layer " + id);
    }
}
