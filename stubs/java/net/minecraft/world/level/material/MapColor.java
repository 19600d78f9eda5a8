// Stand-in for Minecraft's MapColor: a block's colour on maps (written for this mod's calls).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WOOD = new MapColor(0x8F7748);

    public final int col;

    public MapColor(int col) { this.col = col; }
}
