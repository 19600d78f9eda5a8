/*
 * Fires guns from the test player at zombies, other players and walls. It checks the damage each
 * target took, Ballistics.applyArmor, and the HitFeedback, KillFeed and ShotFx payloads sent.
 * shoot() aims at a height on the target's front, calls forget(), clicks attack, waits 25 ticks
 * and returns the first recorded ShotFx, whose hit distance feeds falloff(). Expected damage is
 * built as base damage times zone multiplier, times any wall or player cost, times falloff.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.net.SAPayloads.HitFeedback;
import com.veldatro.strikearsenal.net.SAPayloads.Impact;
import com.veldatro.strikearsenal.net.SAPayloads.KillFeed;
import com.veldatro.strikearsenal.net.SAPayloads.ShotFx;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.Ballistics;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J4: rays at zombies, players and blocks; damage, HitFeedback, KillFeed, ShotFx as sent. */
class BallisticsTest extends GunHost {
    private static final BlockPos WALL = new BlockPos(0, 65, 3);
    /**
     * AK is the ak47 base damage, 36 / 5 = 7.2. HEAD is the head multiplier. EYE is the aim height
     * used for head hits.
     */
    private static final float AK = 36 / 5f, HEAD = 4f, EYE = 65.62f;

    /** A click, aimed at height y on the zombie's front. */
    private ShotFx shoot(Zombie target, double y) {
        aim(y, target.getZ() - 0.34);
        forget();
        click("attack");
        ticks(25); // bloom gone, the gun ready
        return shots().get(0);
    }

    /** The range modifier to the power of the distance over 12.7 blocks. */
    private static float falloff(float rangeMod, ShotFx fx, Entity e) {
        // With the deagle's 0.81, a hit 12.7 blocks away keeps a factor of 0.81, and one 6.35
        // blocks away keeps 0.9.
        return (float) Math.pow(rangeMod, hitDistance(fx, e) / Ballistics.BLOCKS_PER_FALLOFF_STEP);
    }

    private int flags() {
        // Reads the first HitFeedback sent.
        return sent(HitFeedback.class).get(0).flags();
    }

    @Test
    void zonesAndRangeFalloff() {
        arm("deagle"); // 10.6, range modifier 0.81
        // Each case is {aim height, zombie distance, zone multiplier}. The last case repeats the
        // leg shot at 18.5 blocks, so falloff is tested over a longer range.
        double[][] cases = {{64.4, 6.5, 0.75}, {64.975, 6.5, 1.25}, {65.25, 6.5, 1}, {EYE, 6.5, HEAD}, {64.4, 18.5, 0.75}};
        for (double[] c : cases) {
            Zombie z = zombie(c[1]);
            ShotFx fx = shoot(z, c[0]);
            // The first case expects 10.6 × 0.75 = 7.95 times the falloff at the measured
            // distance.
            float expected = (float) (10.6 * c[2]) * falloff(0.81f, fx, z);
            assertEquals(expected, damage(z), expected * 1e-4, c[2] + " at " + c[1]);
            boolean head = c[2] == HEAD;
            // Only the headshot kills, so the other zones expect no flags at all.
            assertEquals(head ? HitFeedback.F_HEAD | HitFeedback.F_KILL : 0, flags());
            assertEquals(head ? "strikearsenal.headshot" : "strikearsenal.bullet", game.level.damage.get(0).source().getMsgId());
        }
    }

    @Test
    void wallbangCostsByMaterial() {
        arm("ak47"); // penetration 2
        Block p = Blocks.OAK_PLANKS;
        Block[][] walls = {{p}, {Blocks.DIRT}, {p, p}, {Blocks.OAK_LEAVES}, {Blocks.STONE}, {Blocks.BEDROCK}, {Blocks.IRON_BLOCK}, {p, p, p}};
        // kept: 1 - 0.4 x 0.05 x samples inside x material factor; 0: stopped
        float[] kept = {0.64f, 0.52f, 0.28f, 0.94f, 0, 0, 0, 0};
        for (int i = 0; i < walls.length; i++) {
            // Rewrites all three blocks from WALL along z each pass: the case's blocks first, then
            // air, clearing what the previous case placed.
            for (int j = 0; j < 3; j++)
                game.setBlock(WALL.offset(0, 0, j), (j < walls[i].length ? walls[i][j] : Blocks.AIR).defaultBlockState());
            Zombie z = zombie(6.5);
            ShotFx fx = shoot(z, EYE);
            List<Impact> impacts = fx.paths().get(0).impacts();
            assertEquals(List.of(Impact.BLOCK, Block.getId(walls[i][0].defaultBlockState())), List.of(impacts.get(0).kind(), impacts.get(0).state()));
            // A kept value of zero marks the cases where the wall stops the bullet.
            if (kept[i] == 0) {
                assertEquals(0f, damage(z));
                assertEquals(List.of(3.0f, 1), List.of(fx.paths().get(0).ez(), impacts.size())); // ends on the wall
                continue;
            }
            // Each surviving shot is a headshot. For one plank, 7.2 × 4 × 0.64 = 18.43 before
            // falloff.
            assertEquals(AK * HEAD * kept[i] * falloff(0.98f, fx, z), damage(z), 0.03, walls[i].length + " " + walls[i][0]);
            assertEquals(Impact.EXIT, impacts.get(1).kind());
            // F_KILL is masked off, since the kept damage decides whether the zombie dies, and
            // that differs from wall to wall.
            assertEquals(HitFeedback.F_HEAD | HitFeedback.F_WALLBANG, flags() & ~HitFeedback.F_KILL);
        }
    }

    @Test
    void glassBreaksAndTheBulletGoesOn() {
        arm("ak47");
        for (Block b : new Block[] {Blocks.GLASS, Blocks.GLASS_PANE, Blocks.STAINED_GLASS.green(), Blocks.STAINED_GLASS_PANE.green()}) {
            game.setBlock(WALL, b.defaultBlockState());
            Zombie z = zombie(6.5);
            ShotFx fx = shoot(z, EYE);
            assertTrue(game.level.getBlockState(WALL).isAir(), b + " broken");
            Impact first = fx.paths().get(0).impacts().get(0);
            assertEquals(List.of(Impact.GLASS, Block.getId(b.defaultBlockState())), List.of(first.kind(), first.state()));
            assertEquals(AK * HEAD * falloff(0.98f, fx, z), damage(z), 1e-3); // at no cost
            assertEquals(0, flags() & HitFeedback.F_WALLBANG);
        }
        game.setBlock(WALL, Blocks.IRON_BARS.defaultBlockState()); // metal, not glass: a wall 2/16 thick (3 samples x 0.05 x 9.0)
        Zombie z = zombie(6.5);
        ShotFx fx = shoot(z, EYE);
        assertTrue(game.level.getBlockState(WALL).is(Blocks.IRON_BARS));
        // 0.46 = 1 - 0.4 × 0.05 × 3 × 9.0, the same cost formula as the walls above.
        assertEquals(AK * HEAD * 0.46f * falloff(0.98f, fx, z), damage(z), 1e-2);
    }

    @Test
    void armorAndPenetration() {
        Zombie z = zombie(6.5);
        z.getAttribute(Attributes.ARMOR).setBaseValue(20); // effective 20 - 10 / 2 = 15, 4 left; half bypassed: 5 + 2
        assertEquals(7f, Ballistics.applyArmor(z, 10f, 0.5f), 1e-5);
        z.getAttribute(Attributes.ARMOR).setBaseValue(10); // effective armor floors at 10 / 5
        // 100 damage would cut the armor to 10 - 50, below the floor of 2. So 2/25 = 8% is blocked
        // and 92 remains.
        assertEquals(92f, Ballistics.applyArmor(z, 100f, 0f), 1e-4);

        arm("ak47"); // bypass 0.775; worn: an iron helmet (2), a diamond chestplate (8, toughness 2)
        for (double y : new double[] {64.975, EYE}) {
            z = zombie(6.5);
            z.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            z.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
            boolean head = y == EYE;
            float raw = AK * (head ? HEAD : 1.25f) * falloff(0.98f, shoot(z, y), z);
            // chest 8.92 keeps 8.40 (by hand); the game does not reduce bullets again
            assertEquals(Ballistics.applyArmor(z, raw, 0.775f), damage(z), 1e-4);
            if (!head) assertEquals(8.40f, damage(z), 0.02f);
            // The helmet flag and the helmet sound come only with head hits, since the zombie also
            // wears a chestplate.
            assertEquals(head ? HitFeedback.F_HEAD | HitFeedback.F_HELMET : 0, flags() & ~HitFeedback.F_KILL);
            assertEquals(head, game.level.sounds.stream().anyMatch(s -> s.sound() == SASounds.HEADSHOT_HELMET));
        }
    }

    @Test
    void creativeSpectatorAndPvpRules() {
        arm("ak47");
        ServerPlayer bob = game.addPlayer("Bob", 0.5, 64, 5.5);
        // through Bob's chest (a player passed costs 28%), then a zombie's legs behind him
        for (String mode : new String[] {"creative", "spectator", "no pvp"}) {
            bob.setCreative(mode.equals("creative"));
            bob.setSpectator(mode.equals("spectator"));
            game.server.setPvpAllowed(!mode.equals("no pvp"));
            Zombie z = zombie(9.5);
            ShotFx fx = shoot(z, 64.28); // the line through (64.9, 5.16)
            // Every mode hits the legs (0.75). Bob costs 28% in creative and with pvp off, but a
            // spectator is passed at no cost.
            float toZombie = AK * 0.75f * (mode.equals("spectator") ? 1f : 0.72f) * falloff(0.98f, fx, z);
            assertEquals(toZombie, damage(z), toZombie * 1e-3, mode);
            // Bob's health stays at 20 in every mode. The first HitFeedback carries the zombie's
            // damage.
            assertEquals(List.of(20f, damage(z)), List.of(bob.getHealth(), sent(HitFeedback.class).get(0).damage()));
        }
    }

    @Test
    void hitFeedbackKillFeedAndShotFxReach() {
        // Bob stands 100 blocks away and Carl 170, on either side of the 160-block ShotFx reach.
        ServerPlayer bob = game.addPlayer("Bob", 100.5, 64, 0.5), carl = game.addPlayer("Carl", -170, 64, 0.5);
        arm("ak47");
        shoot(zombie(6.5), EYE);
        assertEquals(HitFeedback.F_HEAD | HitFeedback.F_KILL, flags());
        KillFeed feed = new KillFeed("Player", "Zombie", "strikearsenal:ak47", KillFeed.F_HEAD, true, false);
        assertEquals(List.of(feed), sent(KillFeed.class));
        // Carl still gets the kill feed at 170 blocks, in the form forViewer gives for his name.
        assertEquals(List.of(feed.forViewer("Carl")), sent(KillFeed.class, carl));
        assertEquals(1, sent(ShotFx.class, bob).size()); // 100 blocks away
        assertTrue(sent(ShotFx.class, carl).isEmpty()); // 170: beyond 160
        // Bob now stands at z 6.5, between the shooter and a zombie at 30, so the head-high shot
        // kills him.
        bob.moveTo(0.5, 64, 6.5, 180f, 0f);
        shoot(zombie(30), EYE);
        assertEquals(List.of(new KillFeed("Player", "Bob", "strikearsenal:ak47", KillFeed.F_HEAD, false, true)), sent(KillFeed.class, bob));

        // AWP through planks unscoped (6.5 degrees; this close, the head whatever the spread)
        second("awp");
        // One block ahead, the planks give the close AWP shot its wallbang.
        BlockPos near = new BlockPos(0, 65, 1);
        game.setBlock(near, Blocks.OAK_PLANKS.defaultBlockState());
        shoot(zombie(2.5), EYE);
        assertEquals(KillFeed.F_HEAD | KillFeed.F_WALLBANG | KillFeed.F_NOSCOPE, sent(KillFeed.class).get(0).flags());
        assertEquals(HitFeedback.F_HEAD | HitFeedback.F_KILL | HitFeedback.F_WALLBANG, flags());
        game.setBlock(near, Blocks.AIR.defaultBlockState()); // scoped: no no-scope, though the bolt unscopes at once
        ticks(30);
        click("use");
        ticks(2);
        shoot(zombie(6.5), EYE);
        // After the use click scopes, the kill carries F_HEAD alone, without F_NOSCOPE or
        // F_WALLBANG.
        assertEquals(KillFeed.F_HEAD, sent(KillFeed.class).get(0).flags());
    }
}
