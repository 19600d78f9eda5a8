// Stand-in for Minecraft's OverlayTexture: packed overlay (hurt/white flash) coordinates (written for this mod's calls).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    /** Packs u (white flash) into the low 16 bits and v (hurt red) into the high 16 bits. */
    public static int pack(int u, int v) { return u | v << 16; }

    public static final int NO_OVERLAY = pack(0, 10);
}
