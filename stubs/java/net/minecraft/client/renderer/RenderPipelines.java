// Stand-in for Minecraft's RenderPipelines: named pipeline constants (written for this mod's calls).
package net.minecraft.client.renderer;

public final class RenderPipelines {
    private RenderPipelines() {}

    /** A pipeline is identified by its name in the stand-in. */
    public record Pipeline(String name) {}

    public static final Pipeline GUI_TEXTURED = new Pipeline("gui_textured");
}
