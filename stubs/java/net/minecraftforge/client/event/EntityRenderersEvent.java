// Stand-in for Forge's EntityRenderersEvent: entity renderer registration (written for this mod's calls).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityRenderersEvent {
    private EntityRenderersEvent() {}

    public static final class RegisterRenderers {
        public static final EventBus<RegisterRenderers> BUS = new EventBus<>();

        public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        /**
         * Only stores the provider in renderers, a later call for the same type replacing it;
         * Forge passes it to EntityRenderers.register.
         */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }
    }
}
