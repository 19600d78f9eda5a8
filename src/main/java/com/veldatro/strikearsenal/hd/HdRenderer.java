/*
 * Renders an item model from a packed mesh asset. Unbaked decodes a "mesh" name and a "texture"
 * identifier from model JSON through CODEC. bake fetches the cached Mesh and pairs it with an
 * entity-cutout render type for the texture. submit queues custom geometry that writes the mesh
 * with the caller's light and overlay. Nothing varies per stack, so the argument is always null.
 */
package com.veldatro.strikearsenal.hd;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Item-model renderer for the HD mesh assets. */
public final class HdRenderer implements SpecialModelRenderer<Void> {
    private final Mesh mesh;
    private final RenderType renderType;
    HdRenderer(Mesh mesh, Identifier texture) {
        this.mesh = mesh;
        this.renderType = RenderTypes.entityCutout(texture);
    }
    @Override
    public void submit(Void argument, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean foil, int outline) {
        collector.submitCustomGeometry(poseStack, renderType, (pose, buf) -> mesh.emit(pose, buf, light, overlay));
    }
    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Emits the eight corners of the mesh bounding box, where bits 0, 1 and 2 of i pick min or
        // max for x, y and z. For example, i = 5 (binary 101) gives max x, min y and max z.
        for (int i = 0; i < 8; i++) {
            output.accept(new Vector3f((i & 1) == 0 ? mesh.min[0] : mesh.max[0], (i & 2) == 0 ? mesh.min[1] : mesh.max[1], (i & 4) == 0 ? mesh.min[2] : mesh.max[2]));
        }
    }

    @Override
    public Void extractArgument(ItemStack stack) { return null; }

    public record Unbaked(String mesh, Identifier texture) implements SpecialModelRenderer.Unbaked {
        public static final MapCodec<Unbaked> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
                Codec.STRING.fieldOf("mesh").forGetter(Unbaked::mesh),
                Identifier.CODEC.fieldOf("texture").forGetter(Unbaked::texture)).apply(inst, Unbaked::new));
        /**
         * Mesh.get throws a RuntimeException when the asset is missing or malformed.
         */
        @Override public SpecialModelRenderer<?> bake(BakingContext context) { return new HdRenderer(Mesh.get(mesh), texture); }
        @Override public MapCodec<? extends SpecialModelRenderer.Unbaked> type() { return CODEC; }
    }

    static Object id() { return Identifier.fromNamespaceAndPath("strikearsenal", "hd_mesh"); }
}
