// Stand-in for Minecraft's GuiGraphicsExtractor: GUI draw calls, recorded as entries a host can read (written for this mod's calls).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /**
     * One draw call: kind is "fill", "text", "item" or "blit"; pose is the transform at the time;
     * subject is the text, texture or stack; x0..y1 the rectangle, u0..v1 the texture range.
     */
    public record Entry(String kind, Matrix3x2f pose, Object subject, int x0, int y0, int x1, int y1,
                        float u0, float u1, float v0, float v1, int color, boolean shadow) {}

    public final List<Entry> entries = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    private void add(String kind, Object subject, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1, int color, boolean shadow) {
        entries.add(new Entry(kind, new Matrix3x2f(pose), subject, x0, y0, x1, y1, u0, u1, v0, v1, color, shadow));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        add("fill", null, Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), 0, 0, 0, 0, color, false);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", text, x, y, x + font.width(text), y + font.lineHeight, 0, 0, 0, 0, color, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", stack, x, y, x + 16, y + 16, 0, 0, 0, 0, -1, false);
    }

    /** Draws the texture over x0..x1, y0..y1 with the given UV range, untinted. */
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        add("blit", texture, x0, y0, x1, y1, u0, u1, v0, v1, -1, false);
    }

    /** Draws a w×h region at (u, v) of a texW×texH texture at (x, y), tinted by color. */
    public void blit(RenderPipelines.Pipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int w, int h, int texW, int texH, int color) {
        add("blit", texture, x, y, x + w, y + h, u / texW, (u + w) / texW, v / texH, (v + h) / texH, color, false);
    }
}
