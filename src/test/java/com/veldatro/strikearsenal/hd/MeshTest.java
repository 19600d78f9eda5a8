/*
 * Builds small SAM2 mesh files in the test-classes folder and checks how Mesh and HdRenderer read
 * them. triangle assembles a one-triangle file byte by byte, and write places it beside a bundled
 * mesh so Mesh.get finds it by id. The first test compares the decoded arrays, the vertices
 * emitted through a PoseStack and the baked bounding box with the values written. The second
 * removes, corrupts or truncates files to see which exception each load raises, then replaces a
 * file after a failed load.
 */
package com.veldatro.strikearsenal.hd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J23 rules: the SAM2 mesh format as Mesh decodes it, triangles emitted as quads, and bad meshes failing at bake. */
class MeshTest {
    static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("strikearsenal", "item/awp");

    /** A mesh file on the classpath (the test-classes folder), written as a tool would. */
    static void write(String name, byte[] bytes) throws Exception {
        // Resolving beside a bundled mesh puts the file in the folder Mesh.get reads from; the
        // test_scar20 resource must exist or getResource gives null.
        Path file = Path.of(MeshTest.class.getResource("/assets/strikearsenal/hd/test_scar20.bin").toURI()).resolveSibling(name + ".bin");
        // Null deletes the file, so a test can start with a mesh known to be absent.
        if (bytes == null) Files.deleteIfExists(file); else Files.write(file, bytes);
    }

    /** Three vertices, one triangle; positions raw 0, 65535 and 32768 on each axis. */
    static byte[] triangle(boolean wide) {
        // A 40-byte header (magic, three ints, six bound floats), 18 bytes per vertex, and three
        // indices of 4 bytes when wide or 2 otherwise.
        ByteBuffer b = ByteBuffer.allocate(40 + 3 * 18 + 3 * (wide ? 4 : 2)).order(ByteOrder.LITTLE_ENDIAN);
        // Three vertices, one triangle, then the flag that selects 32-bit indices.
        b.put("SAM2".getBytes()).putInt(3).putInt(1).putInt(wide ? 1 : 0);
        // Bounds min (-1, 0, 2) then max (1, 4, 6): raw 0 decodes to the min, 65535 to the max and
        // 32768 to about the middle, (0, 2, 4).
        b.putFloat(-1).putFloat(0).putFloat(2).putFloat(1).putFloat(4).putFloat(6);
        int[] raw = {0, 65535, 32768};
        for (int v = 0; v < 3; v++) {
            for (int k = 0; k < 3; k++) b.putShort((short) raw[v]);
            // Normal bytes 127, -127, 0 are expected back as (1, -1, 0).
            b.put((byte) 127).put((byte) -127).put((byte) 0).put((byte) 0);
            // u follows the position's raw value and v is always 65535, so vertex 1 gets uv (1,
            // 1).
            b.putShort((short) raw[v]).putShort((short) 65535);
            // Colours differ only in the third byte, 0x33 times the vertex, so vertex 2 reads
            // 0x66; the last byte is the alpha that decoding replaces with 0xFF.
            b.put((byte) 0x11).put((byte) 0x22).put((byte) (0x33 * v)).put((byte) 0);
        }
        // Indices in the order 2, 0, 1, so checks can tell that emission follows the index list
        // rather than vertex order.
        for (int i : new int[] {2, 0, 1}) { if (wide) b.putInt(i); else b.putShort((short) i); }
        return b.array();
    }

    @Test
    void meshesDecodeAndEmitTheirTrianglesAsQuads() throws Exception {
        write("t_narrow", triangle(false));
        write("t_wide", triangle(true));
        for (String id : List.of("t_narrow", "t_wide")) {
            Mesh m = Mesh.get(id);
            // The third vertex is rounded to thousandths because raw 32768 lands just past the
            // midpoint of 65535 steps.
            assertArrayEquals(new float[] {-1, 0, 2, 1, 4, 6, 0, 2, 4}, new float[] {
                    m.positions[0], m.positions[1], m.positions[2], m.positions[3], m.positions[4], m.positions[5],
                    Math.round(m.positions[6] * 1000) / 1000f, Math.round(m.positions[7] * 1000) / 1000f, Math.round(m.positions[8] * 1000) / 1000f}, id);
            assertArrayEquals(new float[] {1, -1, 0}, new float[] {m.normals[0], m.normals[1], m.normals[2]});
            assertArrayEquals(new float[] {1, 1}, new float[] {m.uvs[2], m.uvs[3]});
            assertEquals(0xFF112266, m.colors[2]);   // the alpha byte is ignored: always opaque
            assertArrayEquals(new int[] {2, 0, 1}, m.indices);
        }

        // emitted through the pose: each triangle as a quad whose last vertex repeats the third
        List<Vector3f> at = new ArrayList<>();
        PoseStack pose = new PoseStack();
        pose.translate(10, 0, 0);
        Mesh.get("t_narrow").emit(pose.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { at.add(new Vector3f(x, y, z)); return this; }
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        }, 0xF000F0, 0);
        // Three indices become four vertices.
        assertEquals(4, at.size());
        // The second emitted vertex is index 0, raw 0, at the min corner (-1, 0, 2), shifted 10 on
        // x by the pose.
        assertEquals(new Vector3f(9, 0, 2), at.get(1));
        assertEquals(at.get(2), at.get(3));

        List<Vector3f> corners = new ArrayList<>();
        ((HdRenderer) new HdRenderer.Unbaked("t_narrow", TEXTURE).bake(new SpecialModelRenderer.BakingContext()))
                .getExtents(v -> corners.add(new Vector3f(v)));
        // The extents are the eight corners of the bounding box from the header.
        assertEquals(8, corners.stream().distinct().count());
        assertTrue(corners.contains(new Vector3f(1, 4, 6)) && corners.contains(new Vector3f(-1, 0, 2)));
    }

    @Test
    void missingOrMalformedMeshesFailAtBakeAndAreRetried() throws Exception {
        write("t_absent", null);
        SpecialModelRenderer.Unbaked absent = new HdRenderer.Unbaked("t_absent", TEXTURE);
        // A missing file makes bake throw a RuntimeException wrapping an IOException.
        RuntimeException e = assertThrows(RuntimeException.class, () -> absent.bake(new SpecialModelRenderer.BakingContext()));
        assertInstanceOf(IOException.class, e.getCause());
        assertTrue(e.getCause().getMessage().startsWith("missing"));

        byte[] bad = triangle(false);
        // Turns the magic's fourth byte into another character so the header no longer matches.
        bad[3] = '1';
        write("t_bad", bad);
        e = assertThrows(RuntimeException.class, () -> Mesh.get("t_bad"));
        assertTrue(e.getCause().getMessage().startsWith("bad mesh"));
        // Sixty bytes are the header plus 20, too few for three 18-byte vertices; the underflow
        // comes out unwrapped.
        write("t_short", java.util.Arrays.copyOf(triangle(false), 60));
        assertThrows(BufferUnderflowException.class, () -> Mesh.get("t_short"));

        // a failed load is not cached: once the file is there, the next bake reads it
        write("t_absent", triangle(false));
        assertEquals(1, Mesh.get("t_absent").indices.length / 3);
    }
}
