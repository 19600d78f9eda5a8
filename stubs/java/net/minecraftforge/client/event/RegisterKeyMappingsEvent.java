// Stand-in for Forge's RegisterKeyMappingsEvent: collects key mappings (written for this mod's calls).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterKeyMappingsEvent {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = new EventBus<>();

    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) { keyMappings.add(key); }
}
