// Stand-in for Minecraft's ArmedEntityRenderState: render state of an entity holding items (mixin target; written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
}
