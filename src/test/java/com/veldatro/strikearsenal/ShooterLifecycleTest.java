package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.server.ShooterManager;
import com.veldatro.strikearsenal.server.ShooterState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J12: logging out drops the shooter's state; the tick scheduler runs each task on its tick. */
class ShooterLifecycleTest extends GunHost {
    @Test
    void logoutDropsTheShooterState() {
        arm("ak47");
        game.press("attack");
        game.tick();
        assertTrue(ShooterManager.state(game.player).trigger);
        game.logout(game.player);
        ShooterState fresh = ShooterManager.state(game.player);
        assertEquals(Arrays.asList(false, null), Arrays.asList(fresh.trigger, fresh.heldItem));
    }

    @Test
    void scheduledTasksRunOnTheirTick() {
        List<String> ran = new ArrayList<>();
        ShooterManager.schedule(game.server, 3, () -> ran.add("3"));
        ShooterManager.schedule(game.server, 0, () -> ran.add("0"));
        ShooterManager.schedule(game.server, -5, () -> ran.add("-5"));
        ShooterManager.schedule(game.server, 1, () -> { throw new IllegalStateException("fails"); });
        ShooterManager.schedule(game.server, 1, () -> {
            ran.add("1");
            ShooterManager.schedule(game.server, 0, () -> ran.add("1+0"));
        });
        game.tick(); // from outside a tick, delays up to 1 run next; a failing task is dropped
        assertEquals(List.of("0", "-5", "1"), ran);
        game.tick(); // delay 0 from inside a tick: the tick after
        assertEquals(List.of("0", "-5", "1", "1+0"), ran);
        game.tick();
        assertEquals(List.of("0", "-5", "1", "1+0", "3"), ran);
    }
}
