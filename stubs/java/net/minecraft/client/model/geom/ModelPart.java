// Stand-in for Minecraft's ModelPart: a model part's pivot, rotation and scale as plain fields (written for this mod's calls).
package net.minecraft.client.model.geom;

public class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float yScale = 1f;

    public ModelPart() {}
    public ModelPart(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
}
