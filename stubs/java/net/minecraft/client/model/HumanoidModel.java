// Stand-in for Minecraft's HumanoidModel: the biped parts, posed from a render state (written for this mod's calls).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> {
    // Pivots in model pixels, as in the standard biped layout.
    public final ModelPart head = new ModelPart(0f, 0f, 0f);
    public final ModelPart body = new ModelPart(0f, 0f, 0f);
    public final ModelPart rightArm = new ModelPart(-5f, 2f, 0f);
    public final ModelPart leftArm = new ModelPart(5f, 2f, 0f);

    /** Base pose on each call: the head follows the view angles (degrees in the state, radians on the part), the arms hang at rest. */
    public void setupAnim(T state) {
        head.xRot = state.xRot * ((float) Math.PI / 180f);
        head.yRot = state.yRot * ((float) Math.PI / 180f);
        rightArm.xRot = rightArm.yRot = rightArm.zRot = leftArm.xRot = leftArm.yRot = leftArm.zRot = 0f;
        rightArm.yScale = leftArm.yScale = 1f;
    }
}
