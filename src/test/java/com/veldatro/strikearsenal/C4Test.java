package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.block.PlantedC4Block;
import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J9: planting C4 by holding use, its beeps and blast, and defusing it by holding use on it. */
class C4Test extends HostTest {
    private static final BlockPos FEET = new BlockPos(0, 64, 0), AHEAD = new BlockPos(0, 64, 2);

    private boolean planted(BlockPos pos) { return game.level.getBlockState(pos).is(SABlocks.PLANTED_C4); }

    private long count(SoundEvent sound) { return game.level.sounds.stream().filter(s -> s.sound() == sound).count(); }

    private List<String> texts(Player p, boolean actionBar) {
        return p.systemMessages.stream().filter(m -> m.overlay() == actionBar).map(m -> m.message().getString()).toList();
    }

    private String lastActionBar() { List<String> t = texts(game.player, true); return t.get(t.size() - 1); }

    private long bars() { return lastActionBar().chars().filter(c -> c == '|').count(); }

    /** Ticks until the charge at {@code pos} is gone, at most {@code max}. */
    private int ticksUntilGone(BlockPos pos, int max) {
        int n = 0;
        while (planted(pos) && n < max) { game.tick(); n++; }
        return n;
    }

    @Test
    void holdingUsePlantsAChargeThatExplodesAtTheTimer() {
        SAConfig.INSTANCE.c4TimerSeconds = 5;
        ServerPlayer bob = game.addPlayer("Bob", 3.5, 64, 0.5);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 4.5);
        game.give(new ItemStack(SAItems.C4));
        game.press("use");
        ticks(63);
        assertFalse(planted(FEET));
        assertEquals(1, game.player.getMainHandItem().getCount());
        assertEquals(9, count(SASounds.C4_KEY)); // every 7 ticks from the 3rd
        game.tick();
        game.release("use");
        // facing back toward the player, who looks south
        assertEquals(Direction.NORTH, game.level.getBlockState(FEET).getValue(PlantedC4Block.FACING));
        assertTrue(game.player.getMainHandItem().isEmpty());
        assertEquals(List.of("The bomb has been planted"), texts(bob, false));

        int fuse = ticksUntilGone(FEET, 200);
        assertTrue(fuse >= 99 && fuse <= 101, "exploded after " + fuse);
        assertTrue(game.level.damage.stream().anyMatch(d -> d.entity() == zombie && d.source().getMsgId().equals("explosion")));
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(game.level.sentParticles.stream().anyMatch(b -> b.type() == ParticleTypes.EXPLOSION_EMITTER));
        assertEquals(List.of("The bomb has been planted", "The bomb has exploded"), texts(bob, false));
        assertTrue(game.level.getBlockState(FEET.below()).is(Blocks.STONE), "c4BreaksBlocks is off by default");
    }

    @Test
    void plantingNeedsTheGroundUnderfootSturdyAndTheSpotFree() {
        game.give(new ItemStack(SAItems.C4, 2));
        // in the air (falling): refused at once, nothing used
        game.teleport(0.5, 66, 0.5);
        game.press("use");
        game.tick();
        game.release("use");
        ticks(20);
        assertFalse(game.player.isUsingItem());
        assertEquals(List.of("C4 must be planted on solid ground"), texts(game.player, true));
        assertEquals(2, game.player.getMainHandItem().getCount());
        // standing on a glass pane's post: on the ground, but its top face is not sturdy
        game.setBlock(new BlockPos(0, 63, 0), Blocks.GLASS_PANE.defaultBlockState());
        game.teleport(0.5, 64, 0.5);
        game.player.systemMessages.clear();
        game.press("use");
        ticks(70);
        game.release("use");
        assertEquals(List.of("C4 must be planted on solid ground"), texts(game.player, true).stream().distinct().toList());
        assertFalse(planted(FEET));
        // leaving the ground during the hold: the finish checks again and keeps the charge
        game.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        game.press("use");
        ticks(60);
        assertTrue(game.player.isUsingItem());
        game.teleport(0.5, 66, 0.5);
        ticks(4); // the hold ends with the player still in the air
        game.release("use");
        ticks(20);
        assertFalse(game.player.isUsingItem());
        assertFalse(planted(FEET) || planted(FEET.offset(0, 1, 0)));
        assertEquals(2, game.player.getMainHandItem().getCount());
        // planted, then a second charge where the first now stands: the spot is not replaceable
        game.teleport(0.5, 64, 0.5);
        game.press("use");
        ticks(64);
        game.release("use");
        ticks(2);
        assertTrue(planted(FEET));
        assertEquals(1, game.player.getMainHandItem().getCount());
        game.player.systemMessages.clear();
        game.press("use");
        ticks(70);
        game.release("use");
        assertEquals(1, game.player.getMainHandItem().getCount());
        assertTrue(texts(game.player, true).contains("C4 must be planted on solid ground"));
    }

    /** Beeps of a charge set down at AHEAD: the tick (from placement) and pitch of each, and the tick it blew up. */
    private List<float[]> beeps(int timerSeconds, int max) {
        SAConfig.INSTANCE.c4TimerSeconds = timerSeconds;
        game.setBlock(AHEAD, SABlocks.PLANTED_C4.defaultBlockState());
        List<float[]> out = new ArrayList<>();
        List<ServerLevel.Sound> sounds = game.level.sounds;
        for (int t = 1; t <= max && planted(AHEAD); t++) {
            int from = sounds.size();
            game.tick();
            for (ServerLevel.Sound s : sounds.subList(from, sounds.size()))
                if (s.sound() == SASounds.C4_BEEP) out.add(new float[] {t, s.pitch()});
            if (!planted(AHEAD)) out.add(new float[] {t, -1});
        }
        return out;
    }

    @Test
    void beepsQuickenTowardTheEndAndTheTimerIsClamped() {
        List<float[]> b = beeps(15, 400);
        float[] boom = b.remove(b.size() - 1);
        assertEquals(-1, boom[1]);
        assertEquals(300, boom[0], 1, "a 15 s timer");
        // once a second until 10 s are left, every half second until 5 s, then twice each half second: the extra
        // beep, scheduled with delay 5 from the block tick, runs at the end of the 4th server tick after it, as
        // the scheduler's clock only advances at the end of each server tick
        List<Integer> gaps = new ArrayList<>();
        for (int i = 1; i < b.size(); i++) gaps.add((int) (b.get(i)[0] - b.get(i - 1)[0]));
        List<Integer> expected = new ArrayList<>(Collections.nCopies(4, 20));
        expected.addAll(Collections.nCopies(10, 10));
        for (int i = 0; i < 9; i++) expected.addAll(List.of(4, 6));
        expected.add(4);
        assertEquals(expected, gaps);
        assertEquals(20, b.get(0)[0], 1);
        assertEquals(280, boom[0] - b.get(0)[0]);
        // the higher pitch in the last 3 s: the last 12 beeps
        for (int i = 0; i < b.size(); i++) assertEquals(i >= b.size() - 12 ? 1.25f : 1f, b.get(i)[1], "beep " + i);

        // the fuse is at least 2 s ...
        List<float[]> shortest = beeps(1, 100);
        assertEquals(40, shortest.get(shortest.size() - 1)[0], 1);
        // ... and at most 60 s
        List<float[]> longest = beeps(100, 1300);
        assertEquals(-1, longest.get(longest.size() - 1)[1]);
        assertEquals(1200, longest.get(longest.size() - 1)[0], 1);
    }

    @Test
    void holdingUseOnTheChargeDefusesItInTenSecondsOrFiveWithAKit() {
        ServerPlayer bob = game.addPlayer("Bob", 3.5, 64, 0.5);
        game.setBlock(AHEAD, SABlocks.PLANTED_C4.defaultBlockState());
        game.look(0, 35); // down at the charge
        game.press("use");
        ticks(100);
        assertEquals(9, bars(), lastActionBar()); // 96 of 200 ticks held
        // a gap of a few ticks keeps the progress, a gap over 7 ticks starts over
        game.release("use");
        ticks(2);
        game.press("use");
        game.tick();
        assertEquals(10, bars(), lastActionBar());
        game.release("use");
        ticks(10);
        game.press("use");
        game.tick();
        assertEquals("Defusing [....................] 10.0s", lastActionBar());
        int took = 1 + ticksUntilGone(AHEAD, 300);
        assertTrue(took >= 200 && took <= 204, "defused after " + took);
        game.release("use");
        assertEquals(List.of("Player defused the bomb"), texts(bob, false));
        assertTrue(count(SASounds.C4_DEFUSED) == 1);

        // a kit anywhere in the inventory halves it; turning to another charge starts over
        BlockPos other = new BlockPos(1, 64, 2);
        game.give(new ItemStack(SAItems.AMMO_BOX)); // in hand: the charge takes the use, not the box
        game.give(new ItemStack(SAItems.DEFUSE_KIT));
        game.setBlock(AHEAD, SABlocks.PLANTED_C4.defaultBlockState());
        game.setBlock(other, SABlocks.PLANTED_C4.defaultBlockState());
        game.press("use");
        ticks(60);
        assertTrue(lastActionBar().endsWith("2.2s"), lastActionBar());
        game.look(-25, 35); // at the other charge, without letting go
        ticks(4);
        assertTrue(lastActionBar().endsWith("5.0s"), lastActionBar());
        took = 4 + ticksUntilGone(other, 300);
        assertTrue(took >= 100 && took <= 105, "defused with a kit after " + took);
        assertTrue(planted(AHEAD));
        assertEquals(1, game.player.getMainHandItem().getCount());
    }
}
