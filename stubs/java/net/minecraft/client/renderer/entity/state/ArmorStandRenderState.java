// Stand-in for Minecraft's ArmorStandRenderState: render state of an armor stand (written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

public class ArmorStandRenderState extends HumanoidRenderState {
    /** The stand's arm poses, radians about x, y, z. */
    public float[] rightArmPose = {-0.17f, 0f, 0.17f}, leftArmPose = {-0.17f, 0f, -0.17f};
}
