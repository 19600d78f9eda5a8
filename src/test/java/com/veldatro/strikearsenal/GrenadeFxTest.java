/*
 * Drops or throws grenades with the GrenadeHost helpers and reads what the client recorded:
 * particle calls, client sounds, HUD fills and camera angles. Most checks clear the particles and
 * sounds first, so counts cover only the grenade under test. Readings are timed by waiting for
 * STATE_ACTIVE or by untilGone. whiteOut reads the flash overlay, and flash() runs one whole
 * flashbang, returning its alpha and ring count.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.registry.SASounds;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.host.Game;

/** J19: what the client twin of a grenade shows: trails, fire patch, smoke volume, bursts, shake and flash blinding. */
class GrenadeFxTest extends GrenadeHost {
    /** The alpha of the full-screen white flash in the last frame, 0 if none. */
    private int whiteOut() {
        // Only fills covering the whole GUI in white count; the alpha is the top byte, and the
        // highest one wins.
        return game.gui.entries.stream().filter(e -> e.kind().equals("fill") && e.x0() == 0 && e.y0() == 0
                        && e.x1() == Game.GUI_WIDTH && e.y1() == Game.GUI_HEIGHT && (e.color() & 0xFFFFFF) == 0xFFFFFF)
                .mapToInt(e -> e.color() >>> 24).max().orElse(0);
    }

    /** A flashbang dropped at (x, 64, z) goes off; returns {white-out alpha, ring sounds}, then lets the flash fade. */
    private int[] flash(double x, double z) {
        clearParticles();
        untilGone(drop(GrenadeKind.FLASH, x, 64, z), 40);
        int[] seen = {whiteOut(), (int) clientSounds(SASounds.FLASH_RING)};
        // 115 ticks for the flash to fade, checked here, so the next flash starts from no overlay.
        ticks(115);
        assertEquals(0, whiteOut());
        return seen;
    }

    @Test
    void fireTrailsInFlightAndAFirePatchOnlyOverFloor() {
        toss(GrenadeKind.DECOY, "use");
        ticks(8);
        // A decoy in flight leaves no flame trail.
        assertTrue(particles(ParticleTypes.SMALL_FLAME).isEmpty());

        // Clears the floor for x 2 to 6, so part of the fire's radius lies over a hole.
        for (int x = 2; x <= 6; x++) for (int z = -6; z <= 20; z++) game.setBlock(new BlockPos(x, 63, z), Blocks.AIR.defaultBlockState());
        clearParticles();
        GrenadeEntity g = toss(GrenadeKind.MOLOTOV, "use");
        while (g.state() != GrenadeEntity.STATE_ACTIVE) game.tick();
        List<ClientLevel.ParticleCall> trail = particles(ParticleTypes.SMALL_FLAME);
        // One flame every other tick caps the count; for example, a life of 20 allows at most 11.
        assertTrue(trail.size() >= 3 && trail.size() <= (g.life + 2) / 2, "every other tick in flight: " + trail.size());

        clearParticles();
        ticks(20);
        List<ClientLevel.ParticleCall> flames = particles(SAParticles.FLAME);
        assertTrue(flames.size() > 100);
        double reach = 0;
        for (ClientLevel.ParticleCall f : flames) {
            // 64.07 is just above the top of the floor block at y 63.
            assertEquals(64.07, f.y(), 1e-6, "on the floor's top");
            // The hole starts at block x 2, so every flame must stay below 2.25.
            assertTrue(f.x() < 2.25, "none over the hole: " + f.x());
            double d = Math.hypot(f.x() - g.getX(), f.z() - g.getZ());
            assertTrue(d < 3.2 + 0.36);
            reach = Math.max(reach, d);
        }
        assertTrue(reach > 2.5, "the patch spreads over its radius: " + reach);
    }

    @Test
    void smokeVolumeEndsTheCloudParticlesInsideIt() {
        GrenadeEntity smoke = drop(GrenadeKind.SMOKE, 0.5, 64, 6.5);
        while (smoke.state() != GrenadeEntity.STATE_ACTIVE) game.tick();
        // Fourteen cloud particles appear when the smoke becomes active.
        assertEquals(14, particles(SAParticles.SMOKE_CLOUD).size());
        ticks(290);
        List<Particle> fresh = List.of();
        for (int i = 0; i < 5 && fresh.isEmpty(); i++) { // the puffs are random: a few ticks more until one is new
            if (i > 0) game.tick();
            fresh = game.mc.particleEngine.particles.stream().filter(p -> p.getAge() < 5).toList();
        }
        assertFalse(fresh.isEmpty());
        // Each new puff is made to outlast the cloud.
        for (Particle p : fresh) assertTrue(p.getLifetime() >= 150);
        untilGone(smoke, 100);
        ticks(40);
        // made with 150 ticks or more to live, they end with the cloud, 70 to 110 ticks after they were made
        for (Particle p : fresh) assertTrue(!p.isAlive() && p.getLifetime() < 120, "lifetime " + p.getLifetime());
    }

    @Test
    void heBurstAndCameraShakeNearby() {
        untilGone(drop(GrenadeKind.HE, 0.5, 64, 19.5), 40);
        game.frame();
        // An HE sixteen blocks beyond the player leaves the view unshaken.
        assertEquals(0f, game.mc.player.getYRot());
        assertEquals(0f, game.mc.player.getXRot());
        clearParticles();
        untilGone(drop(GrenadeKind.HE, 0.5, 64, 3.5), 40);
        assertEquals(1, particles(SAParticles.FLASH_BURST).size());
        assertEquals(1, particles(ParticleTypes.EXPLOSION).size());
        // At three blocks the burst is one flash, one explosion, 36 sparks, 45 block chips and 30
        // flames.
        assertEquals(36, particles(SAParticles.SPARK).size());
        assertEquals(45, particles(ParticleTypes.BLOCK).size());
        assertEquals(30, particles(ParticleTypes.FLAME).size());
        game.frame();
        assertTrue(game.mc.player.getYRot() != 0f || game.mc.player.getXRot() != 0f, "the view shakes");
    }

    @Test
    void flashBlindsByFacingDistanceAndLineOfSight() {
        int[] ahead = flash(0.5, 5.5);
        // Facing the flash gives an alpha of 240 or more and one ring.
        assertTrue(ahead[0] >= 240 && ahead[1] == 1);
        game.look(90, 0);
        int[] side = flash(0.5, 5.5);
        game.look(180, 0);
        int[] behind = flash(0.5, 5.5);
        assertTrue(ahead[0] > side[0] && side[0] > behind[0] && behind[0] > 0, ahead[0] + " " + side[0] + " " + behind[0]);
        assertEquals(1, side[1]);
        // Facing away still whites out a little, but too weakly for the ring.
        assertEquals(0, behind[1], "no ring for a weak flash");

        game.look(0, 0);
        // Stone under the two far drop points.
        game.setBlock(new BlockPos(0, 63, 24), Blocks.STONE.defaultBlockState());
        game.setBlock(new BlockPos(0, 63, 47), Blocks.STONE.defaultBlockState());
        int[] far = flash(0.5, 24.5);
        // At 24 blocks the strength is about half of 255.
        assertTrue(far[0] > 115 && far[0] < 135, "half strength at 24 blocks: " + far[0]);
        assertEquals(0, flash(0.5, 47.5)[0], "none beyond 44 blocks");

        // behind a block: only within 2.5 blocks, at 0.4 of the strength
        wall(0, 64, 1, 0, 65, 1);
        int[] nearBlocked = flash(0.5, 2.5);
        // Behind the wall the alpha is 0.4 × 255, cut down to 102.
        assertEquals((int) (0.4f * 255), nearBlocked[0]);
        assertEquals(1, nearBlocked[1]);
        // At 5.5 blocks a blocked flash does nothing.
        assertEquals(0, flash(0.5, 5.5)[0]);
    }

    @Test
    void molotovShatterAndExtinguishBursts() {
        // Looking back and up sends the thrown incendiary on a long flight.
        game.look(180, -10);
        GrenadeEntity lost = toss(GrenadeKind.INCENDIARY, "attack");
        while (lost.life < 39) game.tick();
        clearParticles();
        // It breaks without having lit: 25 chips, 25 fire particles and no flame ring.
        untilGone(lost, 5);
        assertEquals(25, particles(ParticleTypes.BLOCK).size());
        assertEquals(25, particles(SAParticles.FIRE).size());
        assertTrue(particles(SAParticles.FLAME).isEmpty(), "no flame ring when it shatters unlit");

        GrenadeEntity smoke = drop(GrenadeKind.SMOKE, 0.5, 64, 6.5);
        while (smoke.state() != GrenadeEntity.STATE_ACTIVE) game.tick();
        clearParticles();
        // The molotov lands inside the active smoke, so it lights and is put out.
        GrenadeEntity fire = drop(GrenadeKind.MOLOTOV, 2.5, 64, 6.5);
        untilGone(fire, 5);
        // The server sent event 103 and then event 105 for the molotov.
        assertEquals(List.of((byte) 103, (byte) 105), events(fire));
        assertEquals(30, particles(SAParticles.FLAME).size()); // the flame ring of a lit fire
        assertEquals(40, particles(ParticleTypes.CLOUD).size()); // then the cloud of it going out
    }
}
