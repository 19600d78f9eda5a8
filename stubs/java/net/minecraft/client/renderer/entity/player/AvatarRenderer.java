// Stand-in for Minecraft's AvatarRenderer: renders player-like entities, incl. the first-person arms (written for this mod's calls).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public class AvatarRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, PlayerRenderState> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private final HumanoidModel<PlayerRenderState> model = new HumanoidModel<>();
    /** Sleeve layers, drawn over the arms when shown. */
    private final ModelPart rightSleeve = new ModelPart(-5f, 2f, 0f), leftSleeve = new ModelPart(5f, 2f, 0f);

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public PlayerRenderState createRenderState() { return new PlayerRenderState(); }

    @Override
    public void submit(PlayerRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        // The body always uses the fixed wide Steve skin, unlike Minecraft, which draws each
        // player's own skin and arm model.
        submitHumanoid(model, state, SKIN, poseStack, collector);
    }

    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(poseStack, collector, light, skin, model.rightArm, sleeve ? rightSleeve : null);
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(poseStack, collector, light, skin, model.leftArm, sleeve ? leftSleeve : null);
    }

    /** The arm is drawn straight down (zero rotation), as in the first-person hand pass. */
    private void renderHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, ModelPart arm, ModelPart sleeve) {
        arm.xRot = arm.yRot = arm.zRot = 0f;
        collector.submitModelPart(arm, poseStack, RenderTypes.entityCutout(skin), light, OverlayTexture.NO_OVERLAY);
        if (sleeve != null) {
            sleeve.xRot = sleeve.yRot = sleeve.zRot = 0f;
            collector.submitModelPart(sleeve, poseStack, RenderTypes.entityCutout(skin), light, OverlayTexture.NO_OVERLAY);
        }
    }
}
