// Stand-in for NeoForge's RenderFrameEvent: posted before and after each rendered frame (written for this mod's calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
    public static class Pre extends RenderFrameEvent {}

    public static class Post extends RenderFrameEvent {}
}
