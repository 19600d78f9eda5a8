/*
 * Loads packed binary mesh assets from /assets/strikearsenal/hd/<id>.bin, at most once per id
 * through a concurrent cache. load checks a four-byte header and reads the counts, index width and
 * bounding box. It then decodes each vertex's quantized position, normal, UV and color, followed
 * by the triangle indices. emit streams the triangles to a vertex consumer, transformed by the
 * given pose.
 */
package com.veldatro.strikearsenal.hd;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Mesh {
    private static final Map<String, Mesh> CACHE = new ConcurrentHashMap<>();
    final float[] positions, normals, uvs;
    final int[] colors, indices;
    final float[] min = new float[3], max = new float[3];
    private Mesh(float[] p, float[] n, float[] u, int[] c, int[] i, float[] lo, float[] hi) {
        positions = p; normals = n; uvs = u; colors = c; indices = i;
        System.arraycopy(lo, 0, min, 0, 3); System.arraycopy(hi, 0, max, 0, 3);
    }
    /**
     * If load throws, nothing is stored, so the next call tries again.
     */
    public static Mesh get(String id) {
        return CACHE.computeIfAbsent(id, Mesh::load);
    }
    private static Mesh load(String id) {
        String path = "/assets/strikearsenal/hd/" + id + ".bin";
        try (InputStream in = Mesh.class.getResourceAsStream(path)) {
            if (in == null) throw new IOException("missing " + path);
            ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            if (b.get() != 'S' || b.get() != 'A' || b.get() != 'M' || b.get() != '2') throw new IOException("bad mesh " + path);
            // A nonzero third header int switches indices from 16-bit to 32-bit.
            int vc = b.getInt(), triangles = b.getInt(); boolean wide = b.getInt() != 0;
            float[] lo = {b.getFloat(), b.getFloat(), b.getFloat()}, hi = {b.getFloat(), b.getFloat(), b.getFloat()};
            float[] p = new float[vc * 3], n = new float[vc * 3], u = new float[vc * 2]; int[] c = new int[vc];
            // Three indices per triangle.
            int[] ix = new int[triangles * 3];
            for (int v = 0; v < vc; v++) {
                // Positions are unsigned 16-bit fractions of the bounding box. With lo = -1, hi =
                // 1 and raw 32768, the result is -1 + 0.500008 × 2 ≈ 0.000015.
                for (int k = 0; k < 3; k++) p[v * 3 + k] = lo[k] + (b.getShort() & 65535) / 65535f * (hi[k] - lo[k]);
                // Signed bytes scaled by 127, so 127 maps to 1.0 and -127 to -1.0.
                for (int k = 0; k < 3; k++) n[v * 3 + k] = b.get() / 127f;
                // Skips a pad byte after the normal, then reads U and V as unsigned 16-bit values
                // scaled to 0..1.
                b.get(); u[v * 2] = (b.getShort() & 65535) / 65535f; u[v * 2 + 1] = (b.getShort() & 65535) / 65535f;
                // Reads three color bytes and skips a fourth, then forces alpha to opaque.
                int r = b.get() & 255, g = b.get() & 255, blue = b.get() & 255; b.get(); c[v] = 0xFF000000 | r << 16 | g << 8 | blue;
            }
            for (int i = 0; i < triangles * 3; i++) ix[i] = wide ? b.getInt() : b.getShort() & 65535;
            return new Mesh(p, n, u, c, ix, lo, hi);
        } catch (IOException e) { throw new RuntimeException(e); }
    }
    // Each triangle goes out as a quad with its last vertex repeated.
    public void emit(PoseStack.Pose pose, VertexConsumer b, int light, int overlay) {
        for (int i = 0; i < indices.length; i += 3) { vertex(pose, b, indices[i], light, overlay); vertex(pose, b, indices[i + 1], light, overlay); vertex(pose, b, indices[i + 2], light, overlay); vertex(pose, b, indices[i + 2], light, overlay); }
    }
    private void vertex(PoseStack.Pose pose, VertexConsumer b, int v, int light, int overlay) {
        // Normals go through the pose's normal transform, while positions go through its full
        // matrix.
        b.addVertex(pose, positions[v * 3], positions[v * 3 + 1], positions[v * 3 + 2]).setColor(colors[v]).setUv(uvs[v * 2], uvs[v * 2 + 1]).setOverlay(overlay).setLight(light).setNormal(pose, normals[v * 3], normals[v * 3 + 1], normals[v * 3 + 2]);
    }
}
