// Stand-in host: a SubmitNodeCollector that records what a render pass submitted, with the pose at the time.
package standin.host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Submissions extends ArrayList<Submissions.Entry> implements SubmitNodeCollector {
    /**
     * kind "item" (subject: the model id), "part" (a copy of the part), "model" (a {@link Posed}) or "geometry"
     * (the render type; the vertices emitted, as posed).
     */
    public record Entry(String kind, Matrix4f pose, Object subject, List<Vector3f> vertices) {}

    /** A humanoid model as it was posed for a render state: copies of its parts. */
    public record Posed(EntityRenderState state, ModelPart head, ModelPart rightArm, ModelPart leftArm) {}

    /** Subjects of the entries of one kind, in order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> subjects(String kind) {
        return (List<T>) stream().filter(e -> e.kind().equals(kind)).map(Entry::subject).toList();
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemDisplayContext context, Identifier model, int light, int overlay, int outline) {
        add(new Entry("item", new Matrix4f(poseStack.last().pose()), model, List.of()));
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        add(new Entry("part", new Matrix4f(poseStack.last().pose()), copy(part), List.of()));
    }

    @Override
    public void submitModel(HumanoidModel<?> model, EntityRenderState state, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        add(new Entry("model", new Matrix4f(poseStack.last().pose()), new Posed(state, copy(model.head), copy(model.rightArm), copy(model.leftArm)), List.of()));
    }

    private static ModelPart copy(ModelPart p) {
        ModelPart c = new ModelPart(p.x, p.y, p.z);
        c.xRot = p.xRot; c.yRot = p.yRot; c.zRot = p.zRot; c.yScale = p.yScale;
        return c;
    }

    /** Runs the renderer into a vertex recorder. */
    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vector3f> v = new ArrayList<>();
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { v.add(new Vector3f(x, y, z)); return this; }
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        });
        add(new Entry("geometry", new Matrix4f(poseStack.last().pose()), renderType, v));
    }
}
