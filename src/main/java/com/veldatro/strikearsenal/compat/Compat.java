package com.veldatro.strikearsenal.compat;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/**
 * Small wrappers over Minecraft API calls.
 */
public final class Compat {
    private Compat() {}

    // ---- Keybinds -------------------------------------------------------------------------

    /**
     * Build a key mapping. {@code keyName} is an {@link InputConstants} key name.
     * The category is registered on the first call and shared by every later mapping;
     * {@code categoryTranslation} is not used.
     */
    private static KeyMapping.Category keyCategory;

    public static KeyMapping createKeyMapping(String translationKey, String keyName,
                                              String categoryNs, String categoryPath,
                                              String categoryTranslation) {
        InputConstants.Key key = InputConstants.getKey(keyName);
        // Only the first call's namespace and path are used. Later calls get that same category
        // whatever they pass.
        if (keyCategory == null) {
            keyCategory = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(categoryNs, categoryPath));
        }
        // The key's type and code come from looking up keyName, so the mapping's default binding
        // is that named key.
        return new KeyMapping(translationKey, key.getType(), key.getValue(), keyCategory);
    }
}
