// Stand-in for Minecraft's HumanoidRenderState: render state of a biped (written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public boolean isVisuallySwimming, isFallFlying;
    public float swimAmount;
    /** Attack swing progress 0..1. */
    public float swingAnimation;
}
