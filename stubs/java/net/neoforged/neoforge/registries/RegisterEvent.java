// Stand-in for NeoForge's RegisterEvent: fired once per registry on the mod bus; matching listeners add entries (written for this mod's calls).
package net.neoforged.neoforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Runs a listener's consumer only when its key equals this event's registry key, and writes each
 * entry straight into the wrapped registry through Registry.register.
 */
public class RegisterEvent extends Event implements IModBusEvent {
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
