// Stand-in for Minecraft's ChatFormatting: text colours and styles (written for this mod's calls).
package net.minecraft;

public enum ChatFormatting {
    GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF), BOLD('l', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() { return color != null; }

    public Integer getColor() { return color; }

    @Override public String toString() { return "\u00a7" + code; }
}
