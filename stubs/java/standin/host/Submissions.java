// Stand-in host: a SubmitNodeCollector that records what a render pass submitted, with the pose at the time.
package standin.host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

public final class Submissions extends ArrayList<Submissions.Entry> implements SubmitNodeCollector {
    /** kind is "item", "part" or "geometry"; subject the stack, part or render type; vertices emitted by custom geometry. */
    public record Entry(String kind, Matrix4f pose, Object subject, int vertices) {}

    @Override
    public void submitItem(PoseStack poseStack, ItemStackRenderState item, int light, int overlay, int outline) {
        add(new Entry("item", new Matrix4f(poseStack.last().pose()), item.item, 0));
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        add(new Entry("part", new Matrix4f(poseStack.last().pose()), part, 0));
    }

    /** Runs the renderer into a vertex counter. */
    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        int[] n = {0};
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { n[0]++; return this; }
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        });
        add(new Entry("geometry", new Matrix4f(poseStack.last().pose()), renderType, n[0]));
    }
}
