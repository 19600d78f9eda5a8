// Stand-in for Minecraft's Font: text metrics, using a fixed advance per character (written for this mod's calls).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
    /** Advance per character in GUI pixels; the stand-in has no glyph table. */
    public final int charWidth;

    public Font() { this(6); }
    public Font(int charWidth) { this.charWidth = charWidth; }

    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * charWidth; }
}
