// Stand-in for Minecraft's ArmorStandRenderer: draws an armor stand with the items it holds (written for this mod's calls).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmorStandModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ArmorStand;

/**
 * Draws only the model and held items, unlike Minecraft's, which also adds armor, elytra and
 * head-item layers.
 */
public class ArmorStandRenderer extends LivingEntityRenderer<ArmorStand, ArmorStandRenderState> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/armorstand/wood.png");
    private final ArmorStandModel model = new ArmorStandModel();

    public ArmorStandRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ArmorStandRenderState createRenderState() { return new ArmorStandRenderState(); }

    @Override
    public void submit(ArmorStandRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        submitHumanoid(model, state, TEXTURE, poseStack, collector);
    }
}
