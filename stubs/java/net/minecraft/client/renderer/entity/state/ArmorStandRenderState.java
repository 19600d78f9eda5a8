// Stand-in for Minecraft's ArmorStandRenderState: render state of an armor stand (written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

public class ArmorStandRenderState extends HumanoidRenderState {
}
