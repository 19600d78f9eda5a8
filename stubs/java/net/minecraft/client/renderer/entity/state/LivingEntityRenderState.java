// Stand-in for Minecraft's LivingEntityRenderState: per-frame living-entity data (written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    /** Head pitch and yaw relative to the body, in degrees. */
    public float xRot, yRot;
    /** Body yaw in degrees. */
    public float bodyRot;
    public float walkAnimationPos, walkAnimationSpeed;
    public boolean isAutoSpinAttack;
    public Pose pose = Pose.STANDING;

    public boolean hasPose(Pose pose) { return this.pose == pose; }
}
