// Stand-in for Minecraft's Camera: the view rotation (written for this mod's calls).
package net.minecraft.client;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();

    /** Live rotation; callers copy it before changing it. */
    public Quaternionf rotation() { return rotation; }

    /** Sets the rotation from yaw and pitch in degrees, the way the view is built each frame. */
    public void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f), 0f);
    }
}
