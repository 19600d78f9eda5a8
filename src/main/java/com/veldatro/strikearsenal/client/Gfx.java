/*
 * Wraps a GuiGraphicsExtractor so HUD code can fill rectangles, draw text, items and textures, and
 * transform the pose through one object. The text helpers measure with the client font, and push
 * and pop must be paired around translate, scale and rotate.
 */
package com.veldatro.strikearsenal.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Thin wrapper over GuiGraphicsExtractor with drawing shortcuts. */
public final class Gfx {
    public final GuiGraphicsExtractor g;

    public Gfx(GuiGraphicsExtractor graphics) { this.g = graphics; }

    public Font font() { return Minecraft.getInstance().font; }
    public int width() { return g.guiWidth(); }
    public int height() { return g.guiHeight(); }
    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x2 <= x1 || y2 <= y1) return;                  // skip empty or negative areas
        g.fill(x1, y1, x2, y2, color);
    }
    public void text(String text, int x, int y, int color, boolean shadow) { g.text(font(), text, x, y, color, shadow); }
    /**
     * The text ends at right; width 20 with right 100 starts it at x 80.
     */
    public void textRight(String text, int right, int y, int color, boolean shadow) { text(text, right - font().width(text), y, color, shadow); }
    /**
     * Integer halving rounds the start; width 21 at cx 50 starts at x 40.
     */
    public void textCentered(String text, int cx, int y, int color, boolean shadow) { text(text, cx - font().width(text) / 2, y, color, shadow); }
    public void item(ItemStack stack, int x, int y) { g.item(stack, x, y); }
    public void blit(Identifier texture, int x, int y, int w, int h) {
        // Draws the whole texture, UV 0 to 1, stretched to w by h.
        g.blit(texture, x, y, x + w, y + h, 0, 1, 0, 1);
    }
    public void push() { g.pose().pushMatrix(); }
    public void pop() { g.pose().popMatrix(); }
    public void translate(float dx, float dy) { g.pose().translate(dx, dy); }
    public void scale(float s) { g.pose().scale(s, s); }
    public void rotate(float radians) { g.pose().rotate(radians); }

    /** Textured blit with a tint colour. */
    public void blit(Identifier texture, int x, int y, int w, int h, int color) {
        // Treats the texture as w by h, so the whole texture is drawn once, tinted by color.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, w, h, w, h, color);
    }
}
