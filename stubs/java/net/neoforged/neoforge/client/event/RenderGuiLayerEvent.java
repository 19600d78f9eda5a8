// Stand-in for NeoForge's RenderGuiLayerEvent: posted per HUD layer; Pre can cancel drawing it (written for this mod's calls).
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;

    protected RenderGuiLayerEvent(Identifier name) { this.name = name; }

    public Identifier getName() { return name; }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(Identifier name) { super(name); }
    }
}
