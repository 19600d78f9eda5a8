// Stand-in for Minecraft's PlayerRenderState: render state of a player (written for this mod's calls).
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class PlayerRenderState extends HumanoidRenderState {
}
