// Stand-in for Minecraft's armor stand model: a biped whose arms keep the stand's pose (mixin target; written for this mod's calls).
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;

public class ArmorStandModel extends HumanoidModel<ArmorStandRenderState> {
    @Override
    public void setupAnim(ArmorStandRenderState state) {
        super.setupAnim(state);
        head.xRot = head.yRot = 0f;   // a stand does not look around
        rightArm.xRot = state.rightArmPose[0]; rightArm.yRot = state.rightArmPose[1]; rightArm.zRot = state.rightArmPose[2];
        leftArm.xRot = state.leftArmPose[0]; leftArm.yRot = state.leftArmPose[1]; leftArm.zRot = state.leftArmPose[2];
    }
}
