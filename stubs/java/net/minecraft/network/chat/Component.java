// Stand-in for Minecraft's Component: a styled, translatable text (written for this mod's calls).
package net.minecraft.network.chat;

public interface Component {
    Style getStyle();

    /** Plain text of this node and its siblings, with translation keys resolved through en_us lang files. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
