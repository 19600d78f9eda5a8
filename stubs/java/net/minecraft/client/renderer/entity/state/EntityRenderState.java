// Stand-in for Minecraft's EntityRenderState: per-frame entity data for rendering (written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
}
