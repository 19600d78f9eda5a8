package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J8: pin, throw and underhand throw from the keys; flight, bounces, rest and leaving the world. */
class GrenadeThrowTest extends GrenadeHost {
    private int held() { return game.player.getMainHandItem().getCount(); }

    /** Bounces off an entity play at pitch 0.8; off blocks at 0.9 and up. */
    private long entityBounces() { return game.level.sounds.stream().filter(s -> s.sound() == SASounds.BOUNCE && s.pitch() == 0.8f).count(); }

    /** Degrees the throw rises above the view. */
    private static double lift(Vec3 v) { return Math.toDegrees(Math.asin(v.y / v.length())); }

    @Test
    void keysPinThrowUnderhandCooldownDeployAndCount() {
        hold(GrenadeKind.HE, 3);
        game.press("attack");
        ticks(4);
        assertEquals(1, sounds(SASounds.PIN));
        assertNull(last(), "the pin is pulled on press; nothing is thrown while the key is held");
        game.release("attack");
        game.tick();
        GrenadeEntity full = last();
        assertNotNull(full);
        assertSame(game.player, full.getOwner());
        assertEquals(GrenadeKind.HE, full.kind());
        assertEquals(1.35, full.getDeltaMovement().length(), 0.05); // the scatter moves it by 0.006 (1 sigma)
        assertEquals(4, lift(full.getDeltaMovement()), 1.5); // 0.6 inaccuracy scatters about 0.26° (1 sigma)
        assertEquals(2, held());

        // the 12-tick cooldown swallows an underhand throw right after
        toss("use");
        assertSame(full, last());
        ticks(10);
        game.press("use"); // the underhand throw goes on the press
        game.tick();
        game.release("use");
        GrenadeEntity under = last();
        assertTrue(under != full && under.kind() == GrenadeKind.HE);
        assertEquals(0.62, under.getDeltaMovement().length(), 0.02);
        assertEquals(12, lift(under.getDeltaMovement()), 1.5);
        assertEquals(1, held());
        assertEquals(2, sounds(SASounds.PIN)); // the underhand throw pulls its own pin

        // a creative player keeps the grenade
        ticks(12);
        game.player.setCreative(true);
        assertTrue(toss("use") != under);
        assertEquals(1, held());
        game.player.setCreative(false);

        // switching to a grenade: a press inside the 6-tick deploy is lost
        ticks(12);
        game.give(new ItemStack(SAItems.GRENADES.get(GrenadeKind.FLASH)));
        game.select(1);
        GrenadeEntity before = last();
        game.press("attack");
        ticks(8);
        game.release("attack");
        ticks(2);
        assertSame(before, last());
        GrenadeEntity flash = toss("attack");
        assertEquals(GrenadeKind.FLASH, flash.kind());
        assertTrue(game.player.getMainHandItem().isEmpty());
    }

    @Test
    void bouncesOffWallsAndFloorToRestAndSparesTheOwnerForTenTicks() {
        wall(-3, 64, 4, 3, 66, 4);
        GrenadeEntity g = toss(GrenadeKind.DECOY, "attack");
        double maxZ = 0;
        boolean back = false;
        for (int i = 0; i < 30; i++) {
            game.tick();
            maxZ = Math.max(maxZ, g.getZ());
            back |= g.getDeltaMovement().z < 0;
        }
        assertTrue(back && maxZ < 4, "turned back at the wall's face (z 4), got to " + maxZ);
        // on its way back it flew through the thrower (life < 10), then bounced on the floor and came to rest
        assertEquals(0, entityBounces());
        assertTrue(g.getZ() < 0.2, "passed the thrower: " + g.getZ());
        assertTrue(g.resting);
        assertEquals(64.001, g.getY(), 1e-6);
        assertEquals(Vec3.ZERO, g.getDeltaMovement());
        assertTrue(sounds(SASounds.BOUNCE) >= 3);

        // off a wall a bit farther, it comes back at the thrower after the 10-tick grace and bounces off
        for (int x = -3; x <= 3; x++) for (int y = 64; y <= 66; y++) game.setBlock(new BlockPos(x, y, 4), Blocks.AIR.defaultBlockState());
        wall(-3, 64, 5, 3, 66, 5);
        game.look(0, -10);
        GrenadeEntity late = toss(GrenadeKind.DECOY, "attack");
        for (int i = 0; i < 20 && entityBounces() == 0; i++) game.tick();
        assertEquals(1, entityBounces());
        assertTrue(late.life >= 10 && late.getDeltaMovement().z > 0, "bounced back off the thrower at life " + late.life);
        ticks(5);
        assertEquals(1, entityBounces(), "once: it leaves the thrower's box");
    }

    @Test
    void restThresholdLostFloorAndFallingOutOfTheWorld() {
        // slower than about 0.176 into a floor it rests at once; faster it bounces first
        GrenadeEntity low = drop(GrenadeKind.DECOY, 0.5, 64.3, 3.5), high = drop(GrenadeKind.DECOY, 2.5, 64.5, 3.5);
        ticks(4);
        assertTrue(low.resting && !high.resting);
        // the floor under a resting grenade goes: it falls again (checked every 5 ticks) ...
        game.setBlock(new BlockPos(0, 63, 3), Blocks.AIR.defaultBlockState());
        boolean rose = false;
        for (int i = 0; i < 6; i++) {
            double y = high.getY();
            game.tick();
            rose |= high.getY() > y;
        }
        assertTrue(rose, "bounced");
        assertTrue(!low.resting && low.getY() < 63.9, "fell at y " + low.getY());
        ticks(10);
        assertTrue(high.resting);
        // ... and is removed once 16 blocks below the world
        untilGone(low, 200);
        assertTrue(low.getY() < game.level.getMinY() - 16, "removed at y " + low.getY());
        assertFalse(high.isRemoved());
    }
}
