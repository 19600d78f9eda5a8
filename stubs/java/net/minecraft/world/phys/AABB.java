// Stand-in for Minecraft's AABB: an immutable axis-aligned bounding box (written for this mod's calls).
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }
    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }

    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }
    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
    public boolean contains(Vec3 p) { return contains(p.x, p.y, p.z); }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** Where the segment from..to first enters this box (slab method); empty if it misses. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // A segment that starts inside the box gives its start point here, whereas Minecraft's
        // AABB.clip returns empty then, since it only counts faces crossed after the start.
        Object[] hit = clipHit(from, to);
        return hit == null ? Optional.empty() : Optional.of(from.lerp(to, (Double) hit[0]));
    }

    /** Entry of the segment into this box as {t in [0,1], face}; null on a miss. Starting inside gives t 0. */
    public Object[] clipHit(Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        double tMin = 0, tMax = 1;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
            } else {
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                double near = Math.min(t1, t2);
                if (near > tMin) { tMin = near; axis = i; }
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) return null;
            }
        }
        if (axis < 0) { // started inside: use the dominant travel axis
            axis = 0;
            for (int i = 1; i < 3; i++) if (Math.abs(d[i]) > Math.abs(d[axis])) axis = i;
        }
        Direction face = switch (axis) {
            case 0 -> d[0] > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> d[1] > 0 ? Direction.DOWN : Direction.UP;
            default -> d[2] > 0 ? Direction.NORTH : Direction.SOUTH;
        };
        return new Object[] {tMin, face};
    }

    @Override public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
