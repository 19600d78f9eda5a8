// Stand-in for Minecraft's EntityRenderDispatcher: finds the renderer for an entity (written for this mod's calls).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** Renderers by entity class; the host fills this. */
    public final Map<Class<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    /** Renderer registered for the entity's class or nearest superclass, or null. */
    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            EntityRenderer<?, ?> r = renderers.get(c);
            if (r != null) return r;
        }
        return null;
    }
}
