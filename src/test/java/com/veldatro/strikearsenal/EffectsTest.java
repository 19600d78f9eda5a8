/*
 * Has a second player, Bob, send GunInput payloads to the server, then inspects the particles,
 * sounds, ShotFx payloads and model poses this client received. Separately, each of the mod's
 * particle types is spawned directly, and its lifetime, motion, size, sprite and light are read
 * from rendered quads. bob() places both players; bobFires() records the particle list length
 * before the shot and slices it afterwards, so its counts cover one shot only. quad() renders a
 * frame to find a particle's quad.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.client.ClientFx;
import com.veldatro.strikearsenal.client.particle.SAParticle;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.host.Submissions;

/** J15 and J18: another player's shots as this client shows them; the mod's particles in their styles. */
class EffectsTest extends ClientHost {
    /**
     * Set by bob() and used by every later shot in the same test.
     */
    private ServerPlayer bob;

    /** Bob at z 10.5 facing north with the gun, deployed; this player a block beside his line of fire. */
    private void bob(String gun) {
        // Bob stands at x 0.5 and this player at x 1.5. Bob's yaw of 180 points down negative z,
        // so his shots pass a block to this player's side.
        game.teleport(1.5, 64, 0.5);
        bob = game.addPlayer("Bob", 0.5, 64, 10.5);
        bob.getInventory().add(new ItemStack(SAItems.gun(gun)));
        bob.moveTo(0.5, 64, 10.5, 180f, 0f);
        // 30 ticks let Bob's gun finish deploying.
        ticks(30);
    }

    /** Bob clicks the trigger; the client particles that made, counted by type. */
    private Map<ParticleType<?>, Integer> bobFires() {
        // Particles from before this shot are skipped by starting the count from this index.
        int from = game.mc.level.particles.size();
        game.sendAs(bob, new SAPayloads.GunInput((byte) 1, (byte) 0));
        game.tick();
        game.sendAs(bob, new SAPayloads.GunInput((byte) 2, (byte) 0));
        Map<ParticleType<?>, Integer> made = new HashMap<>();
        // Tallies each particle type made during this shot.
        for (var p : game.mc.level.particles.subList(from, game.mc.level.particles.size())) made.merge(p.options().getType(), 1, Integer::sum);
        // The effects are left to run out, so a following call counts only its own shot.
        ticks(15);
        return made;
    }

    @Test
    void aShotFromAnotherPlayerFlashesSmokesEjectsTracesWhizzesAndHits() {
        // A stone wall at z -3 across Bob's line of fire, giving the impact particles and sound.
        for (int x = -6; x <= 6; x++) for (int y = 64; y <= 67; y++) game.setBlock(new BlockPos(x, y, -3), Blocks.STONE.defaultBlockState());
        bob("ak47");
        var made = bobFires();
        assertTrue(ClientFx.sinceShot(bob.getId()) >= 0); // his muzzle flash
        // at his gun: smoke, 2 sparks, a casing; 3 tracers; on stone: chips, dust, 3 sparks, a hole
        assertEquals(Map.of(SAParticles.MUZZLE_SMOKE, 2, SAParticles.CASING, 1, ParticleTypes.TRAIL, 3, ParticleTypes.BLOCK, 5,
                SAParticles.IMPACT_DUST, 3, SAParticles.SPARK, 5, SAParticles.BULLET_HOLE, 1), made);
        int stone = 0xFF000000 | Blocks.STONE.defaultBlockState().getMapColor(game.level, BlockPos.containing(0, 64, -3)).col;
        assertTrue(game.mc.level.particles.stream().allMatch(p -> !(p.options() instanceof ColorParticleOption c) || c.getColor() == stone));
        assertEquals(1, played(SASounds.WHIZ, -1));
        assertEquals(1, played(SASounds.IMPACT_BLOCK, -1));
        // The wall comes down so later shots fly past it.
        for (int x = -6; x <= 6; x++) for (int y = 64; y <= 67; y++) game.setBlock(new BlockPos(x, y, -3), Blocks.AIR.defaultBlockState());

        var zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 6.5);
        // The zombie at z 6.5 sits between Bob and the end of the range, so the shot hits flesh.
        assertTrue(bobFires().getOrDefault(SAParticles.BLOOD, 0) >= 6);
        assertEquals(1, played(SASounds.IMPACT_FLESH, -1));
        zombie.discard();
        game.spawn(EntityType.ARMOR_STAND, 0.5, 64, 6.5);
        made = bobFires();
        assertNull(made.get(SAParticles.BLOOD));
        // Two sparks at the gun plus four from hitting the armor stand, and no blood.
        assertEquals(2 + 4, made.get(SAParticles.SPARK));
        bob.getInventory().add(new ItemStack(SAItems.gun("zeus_x27"))); // the Zeus: arcs, no tracer, smoke or whiz
        bob.getInventory().setSelectedSlot(1);
        ticks(12);
        long whiz = played(SASounds.WHIZ, -1);
        made = bobFires();
        assertTrue(made.get(ParticleTypes.ELECTRIC_SPARK) >= 6 && !made.containsKey(ParticleTypes.TRAIL) && !made.containsKey(SAParticles.MUZZLE_SMOKE));
        // Integer division: one DUST for every two electric sparks, with any odd one left over.
        assertEquals(made.get(ParticleTypes.ELECTRIC_SPARK) / 2, made.get(ParticleTypes.DUST));
        assertEquals(whiz, played(SASounds.WHIZ, -1));
    }

    @Test
    void anAnimationOnlyShotFxReachesTheShootersRig() {
        bob("ak47");
        // A part-empty magazine gives the reload key something to do.
        GunState.setAmmo(bob.getMainHandItem(), 20);
        game.tick();
        float still = rightArmPitch();
        game.sendAs(bob, new SAPayloads.GunInput((byte) 3, (byte) 0)); // Bob reloads: the server sends only the animation
        game.tick();
        // The payload went to this player only as an animation, with Bob as the shooter.
        assertTrue(game.down.stream().anyMatch(s -> s.to() == game.player && s.payload() instanceof SAPayloads.ShotFx fx
                && fx.flags() == SAPayloads.ShotFx.F_ANIM && fx.weapon() == 4 && fx.shooter() == bob.getId()));
        ticks(12); // the rig dips the arm over the first eighth of the reload, on the animation clock
        assertTrue(Math.abs(rightArmPitch() - still) > 0.1, still + " then " + rightArmPitch());
    }

    private float rightArmPitch() {
        // The first posed model the renderer submitted.
        return game.world.<Submissions.Posed>subjects("model").get(0).rightArm().xRot;
    }

    /**
     * Takes the newest entry in the engine's live list as the particle just added.
     */
    private Particle spawn(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        List<Particle> live = game.mc.particleEngine.particles;
        game.mc.level.addParticle(type, x, y, z, xd, yd, zd);
        return live.get(live.size() - 1);
    }

    /**
     * Renders a frame and throws if the particle drew no quad.
     */
    private ParticleEngine.Quad quad(Particle p) {
        game.frame();
        return game.mc.particleEngine.quads.stream().filter(q -> q.particle() == p).findFirst().orElseThrow();
    }

    @Test
    void eachTypeIsMadeByItsProviderInItsStyle() {
        // name, life in ticks, from rest up (1) or down (-1), grows (1) or shrinks (-1), lit at full (1)
        for (String style : ("muzzle_flash 2 2 0 0 1,muzzle_smoke 22 39 1 1 0,spark 4 9 -1 -1 1,ember 14 33 1 -1 1,bullet_hole 600 619 0 0 0,"
                + "smoke_cloud 150 239 0 1 0,fire 12 23 1 -1 1,blood 10 21 -1 -1 0,flash_burst 4 4 0 1 1,impact_dust 14 27 -1 1 0,"
                + "casing 30 44 -1 0 0,soot 45 79 1 1 0,flame 15 24 1 1 1,glow 28 43 0 0 1").split(",")) {
            String[] f = style.split(" ");
            // The five numbers after the name: minimum and maximum lifetime, then the
            // vertical-move, size and light codes.
            int[] s = Arrays.stream(f).skip(1).mapToInt(Integer::parseInt).toArray();
            var type = BuiltInRegistries.PARTICLE_TYPE.getValue(Ids.of(f[0]));
            // impact_dust cannot be spawned from its bare type; it needs a colour option from
            // SAParticles.dust.
            Particle p = spawn(type == SAParticles.IMPACT_DUST ? SAParticles.dust(0x8B6B4A) : (ParticleOptions) type, 0.5, 70, 0.5, 0, 0, 0);
            assertTrue(p instanceof SAParticle && p.getLifetime() >= s[0] && p.getLifetime() <= s[1], style + ": " + p.getLifetime());
            ParticleEngine.Quad q0 = quad(p);
            assertEquals("strikearsenal:" + f[0], q0.sprite().name().toString());
            // 15728880 is the game's full-bright packed light.
            assertEquals(s[4] == 1, q0.light() == 15728880, style);
            game.tick();
            ParticleEngine.Quad q1 = quad(p);
            // Rounding at a millionth keeps float noise from turning a still particle into a
            // mover.
            assertEquals(s[2], (int) Math.signum(Math.round((q1.pos().y - q0.pos().y) * 1e6)), style + " moves");
            assertEquals(s[3], (int) Math.signum(Math.round((q1.size() - q0.size()) * 1e6)), style + " size");
        }
        List<String> registered = new ArrayList<>();
        SAParticles.forEach((id, type) -> registered.add(id.getPath()));
        // Fourteen registered types, one for each style row above.
        assertEquals(14, registered.size());
        int live = game.mc.particleEngine.particles.size();
        game.mc.level.addParticle(ParticleTypes.ELECTRIC_SPARK, 0.5, 70, 0.5, 0, 0, 0); // vanilla: only recorded
        assertEquals(live, game.mc.particleEngine.particles.size());
    }

    @Test
    void dustTakesItsColourHolesStickToTheirBlockCasingsLand() {
        float[] rgb = {0x8B / 255f, 0x6B / 255f, 0x4A / 255f};
        for (int i = 0; i < 20; i++) {
            ParticleEngine.Quad q = quad(spawn(SAParticles.dust(0x8B6B4A), 0.5, 70, 0.5, 0, 0, 0));
            // The red ratio gives the brightness, and green and blue must be scaled by the same
            // factor.
            float v = q.r() / rgb[0]; // one brightness for the three channels
            assertTrue(v >= 0.85f && v <= 1.05f && Math.abs(rgb[1] * v - q.g()) < 1e-5 && Math.abs(rgb[2] * v - q.b()) < 1e-5, "brightness " + v);
        }
        // The hole sits just above the block at y 63, with an upward normal.
        Particle hole = spawn(SAParticles.BULLET_HOLE, 0.5, 64.004, 2.5, 0, 1, 0); // on top of the floor
        // The quad's rotation turns +z into +y, so it lies flat on the floor.
        assertEquals(1f, quad(hole).rotation().transform(new Vector3f(0, 0, 1)).y, 1e-5);
        ticks(25);
        assertTrue(hole.isAlive());
        // Removing the block under the hole ends it within ten ticks.
        game.setBlock(new BlockPos(0, 63, 2), Blocks.AIR.defaultBlockState());
        ticks(10);
        assertFalse(hole.isAlive());

        Particle casing = spawn(SAParticles.CASING, 0.5, 64.6, 0.5, 0.15, 0.1, 0); // falls onto the floor, slides to a stop
        ticks(15);
        // The casing falls from 64.6 and comes to rest on the floor top.
        assertEquals(64.0, casing.getY(), 1e-9);
        double x = casing.getX();
        ticks(5);
        assertEquals(x, casing.getX(), 1e-4);
        // It slid forward in +x from 0.5 but stopped short of x 3.
        assertTrue(x > 0.5 && x < 3);
    }
}
