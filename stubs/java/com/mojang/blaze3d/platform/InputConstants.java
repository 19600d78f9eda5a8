// Stand-in for Minecraft's InputConstants: key names mapped to GLFW-style key codes (written for this mod's calls).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    private InputConstants() {}

    public static final Key UNKNOWN = new Key("key.keyboard.unknown", Type.KEYSYM, -1);
    private static final Map<String, Key> BY_NAME = new HashMap<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) key(String.valueOf(c), 'A' + (c - 'a'));
        for (int d = 0; d <= 9; d++) {
            key(String.valueOf(d), '0' + d);
            key("keypad." + d, 320 + d);
        }
        for (int f = 1; f <= 25; f++) key("f" + f, 289 + f);
        String[] named = {"space", "apostrophe", "comma", "minus", "period", "slash", "semicolon", "equal",
                "left.bracket", "backslash", "right.bracket", "grave.accent", "escape", "enter", "tab", "backspace",
                "insert", "delete", "right", "left", "down", "up", "page.up", "page.down", "home", "end",
                "caps.lock", "left.shift", "left.control", "left.alt", "right.shift", "right.control", "right.alt"};
        int[] codes = {32, 39, 44, 45, 46, 47, 59, 61, 91, 92, 93, 96, 256, 257, 258, 259,
                260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 280, 340, 341, 342, 344, 345, 346};
        for (int i = 0; i < named.length; i++) key(named[i], codes[i]);
        String[] mouse = {"left", "right", "middle"};
        for (int b = 0; b < 8; b++) {
            String name = "key.mouse." + (b < 3 ? mouse[b] : String.valueOf(b + 1));
            BY_NAME.put(name, new Key(name, Type.MOUSE, b));
        }
    }

    private static void key(String suffix, int code) {
        String name = "key.keyboard." + suffix;
        BY_NAME.put(name, new Key(name, Type.KEYSYM, code));
    }

    /** The key named e.g. "key.keyboard.r" or "key.mouse.left"; UNKNOWN for other names. */
    public static Key getKey(String name) { return BY_NAME.getOrDefault(name, UNKNOWN); }

    /**
     * Only two types here, whereas Minecraft's InputConstants.Type also has SCANCODE.
     */
    public enum Type { KEYSYM, MOUSE }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        @Override public String toString() { return name; }
    }
}
