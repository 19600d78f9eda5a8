// Stand-in for Minecraft's KeyMapping: a named key binding with press state and click counting (written for this mod's calls).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Every mapping made, by name (a later one with the same name replaces the entry). */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final int keyCode;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.keyCode = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    /** Every key up, no clicks pending. */
    public static void releaseAll() {
        for (KeyMapping k : ALL.values()) { k.down = false; k.clickCount = 0; }
    }

    public int getKeyCode() { return keyCode; }
    public Category getCategory() { return category; }
    public boolean isDown() { return down; }

    /** A press (up to down) also counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    /** Takes one pending click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static final List<Category> ALL = new ArrayList<>();

        public static Category register(Identifier id) {
            Category c = new Category(id);
            ALL.add(c);
            return c;
        }
    }
}
