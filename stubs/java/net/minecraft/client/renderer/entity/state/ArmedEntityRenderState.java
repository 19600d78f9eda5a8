// Stand-in for Minecraft's ArmedEntityRenderState: render state of an entity holding items (mixin target; written for this mod's calls).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** The items in the right and left hand, resolved for third person. */
    public final ItemStackRenderState rightHandItem = new ItemStackRenderState(), leftHandItem = new ItemStackRenderState();
}
