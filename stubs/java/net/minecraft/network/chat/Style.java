// Stand-in for Minecraft's Style: text colour and formatting flags (written for this mod's calls).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final Integer color;
    private final Boolean bold, italic;

    private Style(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public boolean isEmpty() { return this.equals(EMPTY); }

    public Style withColor(Integer rgb) { return new Style(rgb, bold, italic); }

    public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }

    public Style withItalic(Boolean v) { return new Style(color, bold, v); }

    /**
     * Only BOLD and colours take effect here, so ITALIC, UNDERLINE and the other formats leave the
     * style as it is, and RESET keeps it, whereas the game applies them and RESET clears it.
     */
    public Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.BOLD ? new Style(color, true, italic) : withColor(f);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic));
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic); }

    @Override public String toString() { return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}"; }
}
