// Stand-in for Minecraft's Particle: a simulated client particle with motion, gravity, friction and lifetime (written for this mod's calls).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    /** One tick: age out, fall by gravity, move, then slow by friction. */
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) { remove(); return; }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction; yd *= friction; zd *= friction;
        if (onGround) { xd *= 0.7F; zd *= 0.7F; }
    }

    /** Moves; with physics, a 0.2-block box stops at block collision shapes (vertical first), lands on them and loses the blocked speed. */
    public void move(double dx, double dy, double dz) {
        if (hasPhysics) {
            double wantY = dy, wantX = dx, wantZ = dz;
            AABB box = new AABB(x - 0.1, y, z - 0.1, x + 0.1, y + 0.2, z + 0.1);
            dy = clip(box, 1, dy); box = box.move(0, dy, 0);
            dx = clip(box, 0, dx); box = box.move(dx, 0, 0);
            dz = clip(box, 2, dz);
            onGround = wantY < 0 && dy > wantY;
            if (dx != wantX) xd = 0;
            if (dy != wantY) yd = 0;
            if (dz != wantZ) zd = 0;
        }
        x += dx; y += dy; z += dz;
    }

    /** How far box can go along axis (0 x, 1 y, 2 z) up to d before a block's collision box is in the way. */
    private double clip(AABB box, int axis, double d) {
        if (d == 0) return 0;
        AABB swept = box.expandTowards(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0);
        for (int bx = Mth.floor(swept.minX); bx <= Mth.floor(swept.maxX); bx++)
        for (int by = Mth.floor(swept.minY); by <= Mth.floor(swept.maxY); by++)
        for (int bz = Mth.floor(swept.minZ); bz <= Mth.floor(swept.maxZ); bz++) {
            BlockPos pos = new BlockPos(bx, by, bz);
            for (AABB b : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
                b = b.move(pos);
                if (!overlaps(box, b, (axis + 1) % 3) || !overlaps(box, b, (axis + 2) % 3)) continue;
                if (d > 0 && min(b, axis) >= max(box, axis) - 1e-7) d = Math.min(d, min(b, axis) - max(box, axis));
                else if (d < 0 && max(b, axis) <= min(box, axis) + 1e-7) d = Math.max(d, max(b, axis) - min(box, axis));
            }
        }
        return d;
    }

    private static boolean overlaps(AABB a, AABB b, int axis) { return min(a, axis) < max(b, axis) && max(a, axis) > min(b, axis); }
    private static double min(AABB b, int axis) { return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ; }
    private static double max(AABB b, int axis) { return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ; }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    /** Packed block/sky light; the stand-in has no light engine, so unlit (0). */
    protected int getLightCoords(float partialTick) { return 0; }

    public double getX() { return x; }
    public double getY() { return y; }
    public int getAge() { return age; }
    public int getLifetime() { return lifetime; }
}
