// Stand-in for NeoForge's RegisterParticleProvidersEvent: particle type -> sprite-set provider factories (written for this mod's calls).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Records each particle type's sprite-set factory in order; registering the same type again
 * replaces the earlier factory.
 */
public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    public final Map<ParticleType<?>, SpriteParticleRegistration<?>> spriteSets = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        spriteSets.put(type, registration);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
