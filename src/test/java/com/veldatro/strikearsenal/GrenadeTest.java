/*
 * Checks what each grenade kind does on the server once thrown or dropped, using the GrenadeHost
 * world (game, toss, drop, untilGone, sounds, events, wall). Each test spawns zombies, releases a
 * grenade, ticks until the grenade is removed, and then reads what the level recorded: damage,
 * effects, sounds, particles, explosions and changed blocks. The HE test also sets
 * grenadesBreakBlocks on the shared SAConfig.INSTANCE, and only after that does it expect a world
 * explosion.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.GrenadeLogic;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J8: what each grenade kind does on the server once thrown. */
class GrenadeTest extends GrenadeHost {
    /**
     * Zombies stand at y 64, the same height the tests drop grenades at, so only x and z set their
     * distance.
     */
    private Zombie zombie(double x, double z) { return game.spawn(EntityType.ZOMBIE, x, 64, z); }

    /**
     * Health lost, read as max health less current health; this only works if the zombie started
     * at full health.
     */
    private float lost(LivingEntity e) { return e.getMaxHealth() - e.getHealth(); }

    /** HE damage as the blast computes it: 19.6 falling off as (1 - d/7.5)^1.4 from 0.25 above the grenade. */
    private static float he(GrenadeEntity g, LivingEntity e) {
        // The distance runs from the target's bounding box center to a point 0.25 above the
        // grenade, the same point the blast measures from.
        double d = e.getBoundingBox().getCenter().distanceTo(g.position().add(0, 0.25, 0));
        // At d = 3.75 this gives 19.6 * 0.5^1.4, about 7.43. At d of 7.5 or more the base is zero
        // or negative, and Math.pow of a negative base with a fractional exponent is NaN, so only
        // targets within reach are compared against it.
        return 19.6f * (float) Math.pow(1 - d / 7.5, 1.4);
    }

    @Test
    void heAtItsFuseFallsOffIsCutBehindCoverAndBreaksBlocksOnlyWhenAllowed() {
        Zombie target = zombie(0.5, 6.5);
        GrenadeEntity g = toss(GrenadeKind.HE, "attack");
        // The tick count untilGone returns must match the HE kind's fuse exactly.
        assertEquals(GrenadeKind.HE.fuse, untilGone(g, 40));
        assertEquals(he(g, target), lost(target), 1e-3);
        assertTrue(lost(target) > 0);
        assertEquals(1, sounds(SASounds.HE_EXPLODE));
        assertTrue(game.level.sentParticles.stream().anyMatch(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER));
        // With grenadesBreakBlocks not yet set, the blast damages entities but records no world
        // explosion.
        assertTrue(game.level.explosions.isEmpty());

        // same distance, one in the open and one behind a wall; a third farther; a fourth out of reach
        target.discard();
        wall(-2, 64, 9, -2, 66, 12);
        // The grenade lands at (0.5, 10.5). open and covered are both 3 blocks from it, and
        // covered has the wall (x -2, z 9 to 12) in between. far is 5.5 away, and out is 8.5 away,
        // past the 7.5 reach.
        Zombie open = zombie(3.5, 10.5), covered = zombie(-2.5, 10.5), far = zombie(0.5, 16), out = zombie(0.5, 19);
        GrenadeEntity g2 = drop(GrenadeKind.HE, 0.5, 64, 10.5);
        untilGone(g2, 40);
        assertEquals(he(g2, open), lost(open), 1e-3);
        // Cover cuts the damage to a quarter of what the same distance gives in the open.
        assertEquals(lost(open) / 4, lost(covered), 1e-3);
        assertTrue(lost(far) > 0 && lost(far) < lost(open));
        assertEquals(he(g2, far), lost(far), 1e-3);
        assertEquals(0, lost(out));
        assertTrue(game.level.explosions.isEmpty());

        // with grenadesBreakBlocks the blast breaks the soft blocks around it
        BlockPos dirt = new BlockPos(1, 64, 3);
        game.setBlock(dirt, Blocks.DIRT.defaultBlockState());
        SAConfig.INSTANCE.grenadesBreakBlocks = true;
        untilGone(drop(GrenadeKind.HE, 0.5, 64, 2.5), 40);
        assertEquals(1, game.level.explosions.size());
        assertTrue(game.level.getBlockState(dirt).isAir());
        // The wall block at (-2, 64, 10) is about 7.9 from this drop at (0.5, 2.5), so the blast
        // does not reach it.
        assertFalse(game.level.getBlockState(new BlockPos(-2, 64, 10)).isAir(), "stone out of reach stays");
    }

    @Test
    void flashbangBlindsSlowsAndCalmsMobsInSightForLessTimeFartherAway() {
        // The wall along x -3 blocks the line of sight between the grenade and hidden at x -5.5.
        wall(-3, 64, 1, -3, 67, 8);
        Zombie near = zombie(1.5, 7.5), far = zombie(0.5, 17.5), hidden = zombie(-5.5, 4.5);
        // Giving each zombie a target lets the test show that the flash clears it.
        for (Zombie z : List.of(near, far, hidden)) z.setTarget(game.player);
        GrenadeEntity g = toss(GrenadeKind.FLASH, "use");
        untilGone(g, 40);
        assertEquals(1, sounds(SASounds.FLASH_EXPLODE));
        for (Zombie z : List.of(near, far)) {
            // Duration is 80 ticks scaled by 1 - d/16, with a floor of 0.2 (16 ticks). For
            // example, d = 6 gives 80 * 0.625 = 50.
            int dur = (int) (80 * Math.max(0.2, 1 - z.distanceTo(g) / 16.0));
            MobEffectInstance blind = z.getEffect(MobEffects.BLINDNESS), slow = z.getEffect(MobEffects.SLOWNESS);
            assertEquals(dur, blind.getDuration());
            assertEquals(dur, slow.getDuration());
            assertEquals(1, slow.getAmplifier());
            assertNull(z.getTarget());
        }
        assertTrue(near.getEffect(MobEffects.BLINDNESS).getDuration() > far.getEffect(MobEffects.BLINDNESS).getDuration());
        assertFalse(hidden.hasEffect(MobEffects.BLINDNESS));
        // A zombie out of sight gets no effect and keeps its target.
        assertSame(game.player, hidden.getTarget());
    }

    @Test
    void smokePopsOnRestHissesLastsAndPutsOutFireBothWays() {
        GrenadeEntity smoke = toss(GrenadeKind.SMOKE, "use");
        while (!smoke.resting) game.tick();
        assertEquals(GrenadeEntity.STATE_ACTIVE, smoke.state());
        assertEquals(1, sounds(SASounds.SMOKE_POP));
        assertEquals(List.of((byte) 102), events(smoke));

        // a fire that lands by the active smoke is lit and put out at once
        Vec3 s = smoke.position();
        Zombie z = zombie(s.x + 2, s.z);
        // This molotov lands 2 blocks from the active smoke, inside its reach.
        GrenadeEntity smothered = drop(GrenadeKind.MOLOTOV, s.x + 2, 64, s.z);
        game.tick();
        assertTrue(smothered.isRemoved());
        assertEquals(List.of((byte) 103, (byte) 105), events(smothered));
        assertEquals(1, sounds(SASounds.EXTINGUISH));
        ticks(10);
        // A fire put out at once deals no damage, even to a zombie standing on it for 10 ticks.
        assertEquals(0, lost(z));

        // a fire already burning when a smoke pops near it goes out; one farther keeps burning
        GrenadeEntity fire = drop(GrenadeKind.INCENDIARY, 0.5, 64, -3.5), farFire = drop(GrenadeKind.MOLOTOV, 0.5, 64, 19.5);
        ticks(3);
        assertEquals(GrenadeEntity.STATE_ACTIVE, fire.state());
        drop(GrenadeKind.SMOKE, 3.5, 64, -3.5);
        int t = untilGone(fire, 20);
        // The second smoke has to land and rest before it pops, so the fire is removed at least 11
        // ticks after the drop.
        assertTrue(t >= 11, "put out when the second smoke popped, after " + t);
        assertTrue(events(fire).contains((byte) 105));
        // The molotov at z 19.5 is far from both smokes and keeps burning.
        assertFalse(farFire.isRemoved());

        // the first smoke hisses again at 80, 160 and 240 active ticks and ends at 360
        untilGone(smoke, 400);
        assertEquals(GrenadeLogic.SMOKE_TICKS, smoke.activeTicks);
        // Sounds are filtered by the first smoke's resting x and z so the second smoke's hisses
        // are not counted: one hiss at the pop plus three later ones makes 4.
        assertEquals(4, game.level.sounds.stream().filter(h -> h.sound() == SASounds.SMOKE_HISS && h.x() == s.x && h.z() == s.z).count());
    }

    @Test
    void fireIgnitesOnAFloorBurnsTheRadiusAndShattersUnlit() {
        GrenadeEntity g = toss(GrenadeKind.MOLOTOV, "use");
        while (g.state() != GrenadeEntity.STATE_ACTIVE) game.tick();
        assertEquals(List.of((byte) 103), events(g), "lit once");
        // The fire settles 0.02 above the floor top at 64.
        assertEquals(64.02, g.getY(), 1e-6);
        assertEquals(1, sounds(SASounds.MOLOTOV_BREAK));
        // in is 2.5 blocks from the fire and beside is 4, so the burn radius lies between them.
        Zombie in = zombie(g.getX() + 2.5, g.getZ()), beside = zombie(g.getX() + 4, g.getZ());
        game.level.damage.clear();
        ticks(20);
        List<ServerLevel.Damage> burns = game.level.damage.stream().filter(d -> d.entity() == in).toList();
        // 20 ticks with a burn every 5 ticks gives 4 hits of 1.6 each.
        assertEquals(4, burns.size()); // every 5 ticks
        for (ServerLevel.Damage d : burns) assertEquals(1.6f, d.amount(), 1e-4);
        assertTrue(in.isOnFire());
        assertEquals(0, lost(beside));
        assertFalse(beside.isOnFire());
        untilGone(g, 200);
        assertEquals(GrenadeLogic.FIRE_TICKS, g.activeTicks);

        // thrown off the edge, a fire grenade that finds no floor by tick 40 shatters without fire
        game.look(180, -10);
        GrenadeEntity lost = toss(GrenadeKind.INCENDIARY, "attack");
        untilGone(lost, 60);
        // life stops at 40, the tick the grenade gives up looking for a floor.
        assertEquals(40, lost.life);
        assertEquals(List.of((byte) 104), events(lost));
    }

    @Test
    void decoyFakesWeaponShotsThenEndsInASmallBlast() {
        // Builds the set of shot sounds for six weapons, looked up through each weapon's index in
        // SASounds.SHOT.
        Set<SoundEvent> guns = Set.of("ak47", "m4a4", "usp_s", "glock18", "deagle", "p90").stream()
                .map(id -> SASounds.SHOT[WeaponData.byId(id).index()]).collect(Collectors.toSet());
        GrenadeEntity g = toss(GrenadeKind.DECOY, "use");
        while (g.state() != GrenadeEntity.STATE_ACTIVE) game.tick();
        // The decoy is active only once it rests, and by then at least 12 ticks have passed.
        assertTrue(g.resting && g.life >= 12);
        Zombie z = zombie(g.getX() + 1.5, g.getZ());
        int t = untilGone(g, 400);
        // The decoy is removed 300 ticks after the throw, whatever it faked along the way.
        assertEquals(300, t);
        Set<SoundEvent> shots = game.level.sounds.stream().map(ServerLevel.Sound::sound).filter(guns::contains).collect(Collectors.toSet());
        assertTrue(shots.size() >= 2, "several weapons faked: " + shots);
        // The closing blast reuses the HE explosion sound at pitch 1.6.
        assertTrue(game.level.sounds.stream().anyMatch(s -> s.sound() == SASounds.HE_EXPLODE && s.pitch() == 1.6f));
        // The small blast hurts a zombie 1.5 blocks away by more than 0 and at most 3.
        assertTrue(lost(z) > 0 && lost(z) <= 3);
        long after = game.level.sounds.stream().filter(s -> guns.contains(s.sound())).count();
        ticks(20);
        // No faked shots follow once the decoy is gone.
        assertEquals(after, game.level.sounds.stream().filter(s -> guns.contains(s.sound())).count());
    }
}
