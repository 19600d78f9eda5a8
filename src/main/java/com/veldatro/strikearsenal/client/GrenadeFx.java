package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.GrenadeLogic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Client-side effects for grenades/incendiaries: in-flight trails, lingering
 * smoke cloud (time-bounded), growing/sustained fire, and detonation bursts.
 */
public final class GrenadeFx implements GrenadeEntity.ClientHooks {

    /**
     * One random source shared by all effects on the client.
     */
    private static final RandomSource R = RandomSource.create();

    /**
     * seen is the client tick of the last refresh; ticksLeft may be negative.
     */
    private record SmokeVol(Vec3 center, double radius, int ticksLeft, long seen) {}

    /** Active smoke clouds, used for vision occlusion. */
    private static final Map<Integer, SmokeVol> SMOKES = new HashMap<>();

    /**
     * Returns the remaining ticks of the most recently seen smoke cloud that
     * contains this point, or -1 if the point is in no cloud.
     */
    public static int smokeTicksLeft(double x, double y, double z) {
        long now = ClientInput.clientTicks();
        int best = -1;
        for (SmokeVol v : SMOKES.values()) {
            if (now - v.seen() > 6) continue;
            // Points up to 2.5 blocks beyond the cloud radius still count as inside.
            double lim = v.radius() + 2.5;
            if (v.center().distanceToSqr(x, y, z) <= lim * lim) {
                best = Math.max(best, v.ticksLeft());
            }
        }
        return best;
    }

    @Override
    public void tick(GrenadeEntity g) {
        ClientLevel level = (ClientLevel) g.level();
        GrenadeKind kind = g.kind();
        if (g.state() != GrenadeEntity.STATE_ACTIVE) {
            // Trails while not yet active.
            if (kind.isFire() && g.tickCount % 2 == 0) {
                level.addParticle(ParticleTypes.SMALL_FLAME, g.getX(), g.getY() + 0.25, g.getZ(),
                        0.0, 0.01, 0.0);
            }
            return;
        }
        int t = g.activeTicks;
        // Resync the client counter with the synced absolute age if they drift apart.
        if (Math.abs(t - g.activeAge()) > 12) {
            // Assigns both the field and the local, so this tick's effects already use the
            // corrected age.
            g.activeTicks = t = g.activeAge();
        }
        switch (kind) {
            case SMOKE -> smokeTick(level, g, t);
            case MOLOTOV, INCENDIARY -> fireTick(level, g, t, kind == GrenadeKind.INCENDIARY);
            case DECOY -> {
                if (R.nextInt(12) == 0) {
                    for (int i = 0; i < 3; i++) {
                        level.addParticle(SAParticles.SPARK, g.getX(), g.getY() + 0.15, g.getZ(),
                                R.nextGaussian() * 0.08, 0.08, R.nextGaussian() * 0.08);
                    }
                }
            }
            default -> {}
        }
    }

    private void smokeTick(ClientLevel level, GrenadeEntity g, int t) {
        // The cloud center sits one block above the grenade.
        Vec3 c = g.position().add(0, 1.0, 0);
        // Goes negative after tick 360. Since smokeTicksLeft starts from -1, a cloud with t = 365
        // (timeLeft -5) reads as no cloud.
        int timeLeft = GrenadeLogic.SMOKE_TICKS - t; // remaining ticks of a 360-tick cloud
        // Keyed by entity id, so each tick overwrites this grenade's entry and refreshes its seen
        // stamp. Occlusion always uses the full 4.2 radius, even while the visible cloud is still
        // growing.
        SMOKES.put(g.getId(), new SmokeVol(c, GrenadeLogic.SMOKE_RADIUS, timeLeft, ClientInput.clientTicks()));
        // Pruning runs only above 16 entries, so up to 16 stale clouds can stay in the map; the
        // 6-tick check in smokeTicksLeft keeps them harmless.
        if (SMOKES.size() > 16) SMOKES.values().removeIf(v -> ClientInput.clientTicks() - v.seen() > 20);
        // No new puffs during the last 60 ticks.
        if (timeLeft < 60) return;
        // The cloud grows from 30% to 100% of its radius over the first 25 ticks.
        double grow = 0.3 + 0.7 * Math.min(1.0f, t / 25.0f);
        double r = GrenadeLogic.SMOKE_RADIUS * grow;
        // Dense burst of puffs while growing, then one or two per tick.
        int per = t < 25 ? 5 : (t % 2 == 0 ? 2 : 1);
        for (int i = 0; i < per; i++) {
            // Random point in a flattened unit ellipsoid around the center.
            double mx = R.nextDouble() * 2 - 1, my = R.nextDouble() * 2 - 1, mz = R.nextDouble() * 2 - 1;
            Vec3 base = new Vec3(mx, my * 0.65, mz);
            // Points outside the unit sphere are dropped rather than retried, so per is only an
            // upper bound on puffs this tick.
            if (base.lengthSqr() > 1) continue;
            Vec3 p = c.add(base.scale(r * 0.85));
            // Only spawn where the center has a clear line to the point, so smoke
            // never appears inside or behind blocks.
            if (level.clip(new ClipContext(c, p,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    CollisionContext.empty()))
                    .getType() != HitResult.Type.MISS) continue;
            level.addParticle(SAParticles.SMOKE_CLOUD, true, true,
                    p.x, p.y, p.z,
                    R.nextGaussian() * 0.004 + base.x * 0.004,
                    0.001 + R.nextDouble() * 0.002,
                    R.nextGaussian() * 0.004 + base.z * 0.004);
        }
        // A few wisps rising from the grenade itself.
        if (t % 3 == 0) {
            level.addParticle(ParticleTypes.WHITE_SMOKE, g.getX(), g.getY() + 0.15, g.getZ(),
                    R.nextGaussian() * 0.05, 0.05, R.nextGaussian() * 0.05);
        }
    }

    /** Fire spawn cells on the floor around the grenade (cached per entity). */
    private final Map<GrenadeEntity, List<Vec3>> fireCells =
            new WeakHashMap<>();

    private List<Vec3> cells(ClientLevel level, GrenadeEntity g) {
        // Cells are computed once, from the grenade's position on its first fire tick. Later
        // movement is not reflected, and an empty list stays cached until EV_EXTINGUISH or until the
        // entity is collected.
        return fireCells.computeIfAbsent(g, ent -> {
            List<Vec3> out = new ArrayList<>();
            // Grid of cells within a 3.2 block radius.
            double radius = GrenadeLogic.FIRE_RADIUS;
            for (double dx = -radius; dx <= radius; dx += 0.45) {
                for (double dz = -radius; dz <= radius; dz += 0.45) {
                    if (dx * dx + dz * dz > radius * radius) continue;
                    double wx = ent.getX() + dx, wz = ent.getZ() + dz;
                    // First open space above a sturdy floor, from one block up to two down.
                    for (int dy = 1; dy >= -2; dy--) {
                        // Cells with no open space over a sturdy floor in this range are skipped
                        // entirely.
                        BlockPos b = BlockPos.containing(wx, ent.getY() + dy, wz);
                        BlockState s = level.getBlockState(b);
                        BlockState below = level.getBlockState(b.below());
                        if (s.getCollisionShape(level, b).isEmpty()
                                && below.isFaceSturdy(level, b.below(), Direction.UP)) {
                            // Placed 0.02 above the block bottom, which is the floor surface, so
                            // particles sit just on top of it.
                            out.add(new Vec3(wx, b.getY() + 0.02, wz));
                            break;
                        }
                    }
                }
            }
            // Sorted by distance from the grenade so the fire spreads from the center outward.
            out.sort(Comparator.comparingDouble(c ->
                    (c.x - ent.getX()) * (c.x - ent.getX()) + (c.z - ent.getZ()) * (c.z - ent.getZ())));
            return out;
        });
    }

    /**
     * Fire patch: flames, licks, glow, embers, soot and lava pops over the
     * floor cells. Grows by widening the used part of the cells and fades out
     * at the end; the incendiary adds occasional soul-fire flames.
     */
    private void fireTick(ClientLevel level, GrenadeEntity g, int t, boolean incendiary) {
        List<Vec3> cs = cells(level, g);
        if (cs.isEmpty()) return;
        // Fade goes negative after tick 140. Steady then falls to zero or below and no steady
        // flames spawn, but glows keep at least one per tick.
        float fade = 1.0f - Math.max(0f, (t - 115) / 25.0f);     // fades out after tick 115
        // Starts at 0.35 and reaches 1.0 by tick 13.
        float grow = Math.min(1.0f, 0.35f + t / 20.0f);          // covers area fast
        // At least 1 so nextInt(zone) has a valid bound. Never more than cs.size(), because grow
        // is at most 1. For example, 150 cells at t = 0 gives zone = 52.
        int zone = Math.max(1, (int) (cs.size() * grow));
        // Steady flames every tick, scaled by patch size and fade.
        int steady = (int) ((4f + cs.size() / 7f) * fade) + 1;
        for (int i = 0; i < steady; i++) {
            Vec3 f = cs.get(R.nextInt(zone));
            double jx = (R.nextDouble() - 0.5) * 0.5, jz = (R.nextDouble() - 0.5) * 0.5;
            level.addParticle(SAParticles.FLAME, true, false,
                    f.x + jx, f.y + 0.05, f.z + jz,
                    R.nextGaussian() * 0.006, 0.03 + R.nextDouble() * 0.03, R.nextGaussian() * 0.006);
            if (incendiary && R.nextInt(12) == 0) {
                level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, f.x + jx, f.y + 0.1, f.z + jz,
                        0.0, 0.03, 0.0);
            }
        }
        // Fire licks.
        for (int i = 0; i < 2; i++) {
            Vec3 f = cs.get(R.nextInt(zone));
            double jx = (R.nextDouble() - 0.5) * 0.5, jz = (R.nextDouble() - 0.5) * 0.5;
            level.addParticle(SAParticles.FIRE, true, false,
                    f.x + jx, f.y + 0.1 + R.nextDouble() * 0.1, f.z + jz,
                    R.nextGaussian() * 0.004, 0.012 + R.nextDouble() * 0.02, R.nextGaussian() * 0.004);
        }
        // Warm glow pools on the floor.
        int glows = Math.max(1, (int) (zone / 22f * fade));
        for (int i = 0; i < glows; i++) {
            Vec3 f = cs.get(R.nextInt(zone));
            level.addParticle(SAParticles.GLOW, true, false,
                    f.x + (R.nextDouble() - 0.5) * 0.3, f.y + 0.03, f.z + (R.nextDouble() - 0.5) * 0.3,
                    0, 0, 0);
        }
        // Embers that climb and drift.
        if (R.nextInt(2) == 0) {
            Vec3 f = cs.get(R.nextInt(zone));
            level.addParticle(SAParticles.EMBER, true, false,
                    f.x, f.y + 0.4, f.z, R.nextGaussian() * 0.03, 0.06 + R.nextDouble() * 0.06, R.nextGaussian() * 0.03);
        }
        // Soot rising above the flames every other tick.
        if (t % 2 == 0) {
            for (int i = 0; i < 2; i++) {
                Vec3 f = cs.get(R.nextInt(zone));
                level.addParticle(SAParticles.SOOT, true, false,
                        f.x, f.y + 0.9 + R.nextDouble() * 0.4, f.z,
                        R.nextGaussian() * 0.012, 0.035 + R.nextDouble() * 0.02, R.nextGaussian() * 0.012);
            }
        }
        if (R.nextInt(12) == 0) {
            Vec3 f = cs.get(R.nextInt(zone));
            level.addParticle(ParticleTypes.LAVA, f.x, f.y + 0.1, f.z, 0, 0, 0);
        }
    }

    @Override
    public void event(GrenadeEntity g, byte code) {
        ClientLevel level = (ClientLevel) g.level();
        LocalPlayer me = Minecraft.getInstance().player;
        // Slightly above the grenade so bursts sit on the surface.
        Vec3 c = g.position().add(0, 0.2, 0);
        switch (code) {
            case GrenadeEntity.EV_HE -> {
                // Kick up particles of the block the grenade landed on (dirt if air).
                BlockState ground = level.getBlockState(
                        BlockPos.containing(c.x, c.y - 0.5, c.z));
                // Keeps the block particle from ever using air.
                if (ground.isAir()) ground = Blocks.DIRT.defaultBlockState();
                var dirt = new BlockParticleOption(
                        ParticleTypes.BLOCK, ground);
                // Flash and spark spray first, then debris, smoke and fire.
                level.addParticle(SAParticles.FLASH_BURST, true, false,
                        c.x, c.y + 0.8, c.z, 0, 0, 0);
                level.addParticle(ParticleTypes.EXPLOSION, true, false,
                        c.x, c.y + 0.5, c.z, 0, 0, 0);
                for (int i = 0; i < 36; i++) {
                    level.addParticle(SAParticles.SPARK, true, false, c.x, c.y + 0.3, c.z,
                            R.nextGaussian() * 0.45, 0.15 + R.nextDouble() * 0.5, R.nextGaussian() * 0.45);
                }
                for (int i = 0; i < 45; i++) {
                    level.addParticle(dirt, true, false, c.x, c.y, c.z,
                            R.nextGaussian() * 0.5, 0.3 + R.nextDouble() * 0.6, R.nextGaussian() * 0.5);
                }
                for (int i = 0; i < 30; i++) {
                    level.addParticle(SAParticles.SOOT, true, false, c.x, c.y + 0.3, c.z,
                            R.nextGaussian() * 0.12, 0.05 + R.nextDouble() * 0.1, R.nextGaussian() * 0.12);
                    level.addParticle(ParticleTypes.FLAME, true, false, c.x, c.y + 0.3, c.z,
                            R.nextGaussian() * 0.25, R.nextDouble() * 0.25, R.nextGaussian() * 0.25);
                }
                if (me != null) {
                    // Camera shake up to 1.6, falling off with distance.
                    Recoil.addShake(Math.max(0, 1.6 - me.position().distanceTo(c) / 9.0));
                }
            }
            case GrenadeEntity.EV_FLASH -> {
                // Flash burst at the grenade.
                level.addParticle(SAParticles.FLASH_BURST, true, false,
                        c.x, c.y + 0.7, c.z, 0, 0, 0);
                for (int i = 0; i < 24; i++) {
                    level.addParticle(SAParticles.SPARK, true, false, c.x, c.y, c.z,
                            R.nextGaussian() * 0.3, R.nextGaussian() * 0.3 + 0.1, R.nextGaussian() * 0.3);
                }
                // The particles above show for everyone; only the local player can be blinded.
                if (me == null) return;
                Vec3 eye = me.getEyePosition(1.0f);
                double dist = eye.distanceTo(c);
                // No blinding beyond 44 blocks.
                if (dist > 44.0) return;
                boolean los = level.clip(new ClipContext(eye, c,
                                ClipContext.Block.COLLIDER,
                                ClipContext.Fluid.NONE,
                                CollisionContext.empty()))
                        .getType() == HitResult.Type.MISS;
                // Without line of sight only a flash within 2.5 blocks still blinds.
                if (!los && dist > 2.5) return;
                Vec3 toFlash = c.subtract(eye).normalize();
                double facing = me.getViewVector(1.0f).dot(toFlash);
                // A dot product above 0.55 means the flash is within about 57 degrees of the view
                // direction.
                double facingK = facing > 0.55 ? 1.0 : facing > 0.0 ? 0.62 : facing > -0.5 ? 0.35 : 0.2;
                // Full strength up to 4 blocks, then slowly softer down to 25%.
                double distK = Mth.clamp(1.0 - (dist - 4.0) / 40.0, 0.25, 1.0);
                float str = (float) (facingK * distK);
                // Even at point-blank range a blocked flash tops out at 0.4, which is still enough
                // for the ring.
                if (!los) str *= 0.4f; // blocked flash is much weaker
                // Duration runs from 15 ticks at zero strength to 110 at full. For example, 24
                // blocks with facing 0.3 gives str 0.31 and 44 ticks.
                Hud.flash(str, (int) (15 + str * 95));
                // Ringing sound only for stronger flashes.
                if (str > 0.25f) {
                    level.playLocalSound(eye.x, eye.y, eye.z,
                            SASounds.FLASH_RING,
                            SoundSource.PLAYERS, Math.min(1.0f, str * 1.2f), 1.0f, false);
                }
            }
            case GrenadeEntity.EV_SMOKE -> {
                // Initial smoke puff.
                for (int i = 0; i < 14; i++) {
                    level.addParticle(SAParticles.SMOKE_CLOUD, true, true, c.x, c.y + 0.4, c.z,
                            R.nextGaussian() * 0.05, 0.015 + R.nextDouble() * 0.02, R.nextGaussian() * 0.05);
                }
            }
            // EV_FIRE and EV_FIZZLE share the glass and fire burst; only EV_FIRE adds the flame ring below.
            case GrenadeEntity.EV_FIRE, GrenadeEntity.EV_FIZZLE -> {
                // Shattering glass and fire.
                var glass = new BlockParticleOption(
                        ParticleTypes.BLOCK,
                        Blocks.STAINED_GLASS.green().defaultBlockState());
                for (int i = 0; i < 25; i++) {
                    level.addParticle(glass, c.x, c.y + 0.1, c.z,
                            R.nextGaussian() * 0.2, R.nextDouble() * 0.3, R.nextGaussian() * 0.2);
                    level.addParticle(SAParticles.FIRE, true, false, c.x, c.y + 0.1, c.z,
                            R.nextGaussian() * 0.12, R.nextDouble() * 0.12, R.nextGaussian() * 0.12);
                }
                // Only for EV_FIRE: a ring of flames, some glow and soot.
                if (code == GrenadeEntity.EV_FIRE) {
                    for (int i = 0; i < 30; i++) {
                        double a = R.nextDouble() * Math.PI * 2;
                        double s = 0.08 + R.nextDouble() * 0.22;
                        level.addParticle(SAParticles.FLAME, true, false, c.x, c.y + 0.15, c.z,
                                Math.cos(a) * s, 0.04 + R.nextDouble() * 0.08, Math.sin(a) * s);
                    }
                    for (int i = 0; i < 6; i++) {
                        level.addParticle(SAParticles.GLOW, true, false,
                                c.x + R.nextGaussian() * 0.6, c.y + 0.03, c.z + R.nextGaussian() * 0.6, 0, 0, 0);
                    }
                    for (int i = 0; i < 6; i++) {
                        level.addParticle(SAParticles.SOOT, true, false,
                                c.x + R.nextGaussian() * 0.3, c.y + 0.6, c.z + R.nextGaussian() * 0.3,
                                R.nextGaussian() * 0.03, 0.06 + R.nextDouble() * 0.04, R.nextGaussian() * 0.03);
                    }
                }
            }
            case GrenadeEntity.EV_EXTINGUISH -> {
                // Dissipating cloud burst.
                for (int i = 0; i < 40; i++) {
                    level.addParticle(ParticleTypes.CLOUD, true, false,
                            c.x + R.nextGaussian() * 1.4, c.y + R.nextDouble(), c.z + R.nextGaussian() * 1.4,
                            0, 0.05 + R.nextDouble() * 0.05, 0);
                }
                // Drop the cached fire cells for this grenade.
                fireCells.remove(g);
            }
            default -> {}
        }
    }
}
