// Stand-in for Fabric API's KeyMappingHelper: collects mod key mappings (written for this mod's calls).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        REGISTERED.add(key);
        return key;
    }
}
