// Stand-in for Forge's RegisterParticleProvidersEvent: particle type -> sprite-set provider factories (written for this mod's calls).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterParticleProvidersEvent {
    public static EventBus<RegisterParticleProvidersEvent> getBus(BusGroup group) {
        return group.bus(RegisterParticleProvidersEvent.class);
    }

    public final Map<ParticleType<?>, SpriteParticleRegistration<?>> spriteSets = new LinkedHashMap<>();

    /**
     * Only stores the factory in spriteSets, a later call for the same type replacing it; Forge
     * registers it with the particle engine.
     */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        spriteSets.put(type, registration);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
