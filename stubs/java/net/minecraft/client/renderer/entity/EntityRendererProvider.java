// Stand-in for Minecraft's EntityRendererProvider: the factory a loader registers per entity type (written for this mod's calls).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderer constructors may look up; the stand-in carries nothing. */
    final class Context {}
}
