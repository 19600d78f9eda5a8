// Stand-in for Minecraft's EntityRenderer: draws one kind of entity from its render state (written for this mod's calls).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    /** Copies what a frame draws from the entity into the state. */
    public void extractRenderState(T entity, S state, float partialTick) {
        var p = entity.getPosition(partialTick);
        state.x = p.x; state.y = p.y; state.z = p.z;
        state.ageInTicks = entity.tickCount + partialTick;
    }

    /** Draws the state; the pose is at the entity's feet. */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {}
}
