// Stand-in for Forge's RegisterEvent: fired once per registry; matching listeners add entries to it (written for this mod's calls).
package net.minecraftforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Runs a listener's consumer only when its key equals this event's registry key, and writes each
 * entry straight into the wrapped registry through Registry.register.
 */
public final class RegisterEvent {
    public static EventBus<RegisterEvent> getBus(BusGroup group) { return group.bus(RegisterEvent.class); }

    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }


    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (!registryKey.equals(key)) return;
        Registry<T> target = (Registry<T>) registry;
        consumer.accept(new RegisterHelper<>() {
            @Override public void register(ResourceKey<T> k, T value) { Registry.register(target, k, value); }
            @Override public void register(Identifier id, T value) { Registry.register(target, id, value); }
        });
    }

    public interface RegisterHelper<T> {
        void register(ResourceKey<T> key, T value);

        void register(Identifier id, T value);
    }
}
