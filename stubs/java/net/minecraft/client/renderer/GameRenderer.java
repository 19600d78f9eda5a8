// Stand-in for Minecraft's GameRenderer: the main camera and the first-person hand pass (mixin target; written for this mod's calls).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final FirstPersonHandsAndItemsRenderer handsRenderer = new FirstPersonHandsAndItemsRenderer();

    public Camera getMainCamera() { return mainCamera; }

    /** The camera's vertical field of view in degrees: the FOV option for the world view, a fixed 70 otherwise. */
    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? Minecraft.getInstance().options.fov().get() : 70f;
    }

    /** The hand pass: view bobbing (if enabled), then both hands. */
    public void renderItemInHand(PlayerRenderState player, FirstPersonHandsAndItemsRenderState hands, float partialTick,
                                 PoseStack poseStack, SubmitNodeCollector collector, int light) {
        poseStack.pushPose();
        if (Minecraft.getInstance().options.bobView().get()) bobView(player, poseStack);
        handsRenderer.submit(player, hands, partialTick, poseStack, collector, light);
        poseStack.popPose();
    }

    /** Sways the view with the walk cycle: sideways and up/down, plus a small roll. */
    private void bobView(PlayerRenderState player, PoseStack poseStack) {
        float pos = player.walkAnimationPos * (float) Math.PI, amount = player.walkAnimationSpeed;
        poseStack.translate(Mth.sin(pos) * amount * 0.5F, -Math.abs(Mth.cos(pos) * amount), 0.0F);
        poseStack.rotateAround(new Quaternionf().rotationZ(Mth.sin(pos) * amount * 3.0F * ((float) Math.PI / 180F)), 0.0F, 0.0F, 0.0F);
    }
}
