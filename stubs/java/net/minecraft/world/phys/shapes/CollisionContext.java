// Stand-in for Minecraft's CollisionContext: who is colliding with a shape (written for this mod's calls).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The colliding entity, or null for the entity-less context. */
    Entity entity();

    static CollisionContext empty() { return () -> null; }
    static CollisionContext of(Entity entity) { return () -> entity; }
}
