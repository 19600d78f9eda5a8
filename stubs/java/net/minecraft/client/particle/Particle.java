// Stand-in for Minecraft's Particle: a simulated client particle with motion, gravity, friction and lifetime (written for this mod's calls).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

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

    /** Moves without collision; the stand-in level has no collision shapes for particles. */
    public void move(double dx, double dy, double dz) {
        x += dx; y += dy; z += dz;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    /** Packed block/sky light; the stand-in has no light engine, so unlit (0). */
    protected int getLightCoords(float partialTick) { return 0; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getAge() { return age; }
    public int getLifetime() { return lifetime; }
}
