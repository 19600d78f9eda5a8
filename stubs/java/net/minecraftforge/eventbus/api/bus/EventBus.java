// Stand-in for Forge's EventBus: a plain listener list for one event type (Forge's real bus is not available).
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EventBus<T> {
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public void addListener(Consumer<T> listener) { listeners.add(listener); }

    /** Calls every listener in registration order and returns the event. */
    public T post(T event) {
        for (Consumer<T> l : List.copyOf(listeners)) l.accept(event);
        return event;
    }

}
