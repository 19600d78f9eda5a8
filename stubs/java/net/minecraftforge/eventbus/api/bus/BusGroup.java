// Stand-in for Forge's BusGroup: one event bus per event class for a mod (written for this mod's calls).
package net.minecraftforge.eventbus.api.bus;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BusGroup {
    private final Map<Class<?>, EventBus<?>> buses = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> EventBus<T> bus(Class<T> eventType) {
        return (EventBus<T>) buses.computeIfAbsent(eventType, k -> new EventBus<>());
    }
}
