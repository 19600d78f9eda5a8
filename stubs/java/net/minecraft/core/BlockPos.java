// Stand-in for Minecraft's BlockPos: an integer block position (written for this mod's calls).
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** The block containing the point (coordinates floored). */
    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

    public static BlockPos containing(Vec3 p) { return containing(p.x, p.y, p.z); }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos below() { return offset(0, -1, 0); }

    public BlockPos immutable() { return this; }
}
