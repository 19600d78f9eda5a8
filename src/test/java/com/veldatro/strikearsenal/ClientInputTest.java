/*
 * Drives the client through key presses and ticks, then checks the GunInput payloads the server
 * received, the sounds the client played, and how the camera's field of view, yaw and pitch moved.
 * Each test holds a gun or grenade and waits for it to deploy before pressing keys. inputs()
 * counts uploads by action and arg, and played() counts local sounds. Many assertions depend on
 * exact tick counts: deploy waits, reload length, and the scope coming back after a shot.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.client.ViewModel;
import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J13, J6 client, J14: input, prediction, keys, the game's attack and use held back; scope zoom and mouse speed; recoil. */
class ClientInputTest extends ClientHost {
    /**
     * A fresh one-item stack of the registered gun for this id, ready for give().
     */
    private static ItemStack gun(String id) {
        return new ItemStack(SAItems.gun(id));
    }

    @Test
    void edgesGoUpOnceAndTheShotIsPredictedBeforeTheServerAnswers() {
        hold("ak47");
        game.up.clear(); // keys an earlier test left down
        // Attack is down for a single tick, so the shot sound and both particles must already be
        // on the client before any later tick brings the server's reply.
        game.press("attack");
        game.tick();
        // SHOT is indexed by the weapon's index, so this counts only the AK's own shot sound.
        assertEquals(1, played(SASounds.SHOT[SAItems.gun("ak47").weapon.index()], -1));
        // The particle types in the order they were added, so comparing indexOf values compares
        // which came first.
        var calls = game.mc.level.particles.stream().map(p -> p.options().getType()).toList();
        assertTrue(calls.indexOf(SAParticles.MUZZLE_SMOKE) < calls.indexOf(ParticleTypes.TRAIL)); // local smoke, then the ShotFx tracer
        ticks(4);
        game.release("attack");
        ticks(2);
        click("use"); // no alt mode: only the release goes up
        // Counts over the whole test for actions 1, 2, 4 and 5: one each from the attack press and
        // its release, none for action 4, and one for action 5 from the use click.
        assertEquals(List.of(1L, 1L, 0L, 1L), List.of(inputs(1, -1), inputs(2, -1), inputs(4, -1), inputs(5, -1)));
    }

    @Test
    void theGamesAttackAndUseAreHeldBackForGunsAndGrenades() {
        // The zombie stands in front of the player, within reach of a punch.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 2.3);
        game.give(new ItemStack(SAItems.GRENADES.get(GrenadeKind.SMOKE), 2));
        ticks(10);
        game.press("attack");
        ticks(3);
        // With a smoke grenade in hand, three ticks of attack give no swing and no damage.
        assertNull(game.mc.player.getCurrentSwing());
        assertFalse(punched(zombie));
        game.select(1); // an empty hand swings and hits
        // Releasing attack and ticking once first makes the following click a fresh press.
        game.release("attack");
        game.tick();
        click("attack");
        assertNotNull(game.mc.player.getCurrentSwing());
        assertTrue(punched(zombie));
        zombie.discard();
        game.look(0, 60); // mining by hand, then a gun taken up: mining stops
        game.press("attack");
        ticks(2);
        assertNotNull(game.mc.player.getCurrentSwing());
        // Taking up the AWP while attack is still held must end the hand-mining swing within eight
        // ticks.
        game.give(gun("awp"));
        ticks(8);
        assertNull(game.mc.player.getCurrentSwing());
        game.release("attack");
        ticks(30);

        // A planted charge one block ahead at feet level; pitch 55 aims at it.
        game.setBlock(new BlockPos(0, 64, 1), SABlocks.PLANTED_C4.defaultBlockState());
        game.look(0, 55); // on a planted charge, which the game's use defuses
        game.press("use");
        ticks(6);
        game.release("use");
        // The six-tick use press with the AWP went up once as action 6 with arg 1, the same upload
        // the scope test sees when the level reaches 1.
        assertEquals(1, inputs(6, 1));
        assertFalse(defusing(), "a scoped gun keeps the use");
        game.give(gun("ak47"));
        // Slot 2 now holds the AK, and 25 ticks let it deploy.
        game.select(2);
        ticks(25);
        game.press("use");
        ticks(6);
        assertTrue(defusing(), "a gun without alt mode leaves it to the game");
    }

    /**
     * Server-side damage to this zombie whose source message id is "player", meaning a hit from a
     * player's hand.
     */
    private boolean punched(Zombie zombie) {
        return game.level.damage.stream().anyMatch(d -> d.entity() == zombie && d.source().getMsgId().equals("player"));
    }

    /**
     * Defusing shows as an overlay system message, so only overlay messages starting with
     * "Defusing" count.
     */
    private boolean defusing() {
        return game.player.systemMessages.stream().anyMatch(m -> m.overlay() && m.message().getString().startsWith("Defusing"));
    }

    @Test
    void theMirrorFollowsTheServerToTheLastRoundThenDryFiresAndReloadsKeysAndRescope() {
        hold("ak47");
        game.press("attack");
        // Seventy ticks of held fire outlast the 30-round magazine, so the count of 30 shots plus
        // one dry fire proves the client stopped exactly at empty.
        ticks(70);
        game.release("attack");
        assertEquals(30, played(SASounds.SHOT[SAItems.gun("ak47").weapon.index()], -1)); // no early dry fire
        assertEquals(1, played(SASounds.DRYFIRE, 0.7f));
        assertEquals(1, inputs(3, -1));
        // The dry fire started a reload: one action 3 went up, and the client reports reloading.
        assertTrue(ClientInput.reloading());
        ticks(SAItems.gun("ak47").weapon.reloadTicks());
        assertEquals(30, GunState.ammo(game.player.getMainHandItem()));
        click("attack");
        // Inspect toggles on and then off with a second click.
        click("inspect");
        assertTrue(ViewModel.inspecting());
        click("inspect");
        assertFalse(ViewModel.inspecting());
        click("reload");
        assertEquals(2, inputs(3, -1));
        click("inspect");
        // A manual reload is in progress, so this inspect click must be ignored.
        assertFalse(ViewModel.inspecting(), "not while reloading");
        ticks(SAItems.gun("ak47").weapon.reloadTicks());
        assertEquals(30, GunState.ammo(game.player.getMainHandItem()));

        game.give(gun("awp"));
        game.select(1);
        ticks(30);
        click("use");
        // Firing while scoped drops the view to level 0 and sends action 6 with arg 0.
        click("attack");
        assertEquals(0, ClientInput.scopeLevel());
        assertEquals(1, inputs(6, 0));
        ticks(18);
        assertEquals(0, ClientInput.scopeLevel());
        // The shot fell on the first tick of the attack click, so the click's second tick plus
        // these 18 and 1 make 20.
        ticks(1); // 20 ticks after the shot
        assertEquals(1, ClientInput.scopeLevel());
        assertEquals(2, inputs(6, 1));
    }

    /** Degrees the view turns for 100 pixels of mouse movement. */
    private float turn100() {
        // The yaw change from 100 pixels of horizontal mouse movement.
        float before = game.mc.player.getYRot();
        game.turn(100, 0);
        return game.mc.player.getYRot() - before;
    }

    @Test
    void scopeLevelsCycleWithUseZoomTheCameraAndSlowTheMouse() {
        hold("awp");
        float full = turn100();
        // 15 degrees per 100 pixels means 0.15 degrees per pixel at the game's sensitivity of 0.5.
        assertEquals(15f, full, 1e-3); // the game's own turn at sensitivity 0.5
        // Base FOV 70 times 0.444 at level 1 and 0.111 at level 2; the third click returns to the
        // plain 70.
        float[] fov = {70 * 0.444f, 70 * 0.111f, 70};
        for (int i = 0; i < 3; i++) {
            click("use");
            assertEquals(fov[i], game.fov, 1e-3);
            // While scoped, the mouse turns at scopeSensitivity (0.5 by default) times the full
            // turn.
            assertEquals(i < 2 ? full * 0.5f : full, turn100(), 1e-3);
        }
        SAConfig.INSTANCE.scopeSensitivity = 0.25;
        game.mc.options.fov().set(90);
        click("use");
        // With scopeSensitivity 0.25 and FOV 90, level 1 gives 90 × 0.444 = 39.96 and a 100-pixel
        // turn of 3.75 degrees.
        assertEquals(90 * 0.444f, game.fov, 1e-3);
        assertEquals(full * 0.25f, turn100(), 1e-3);
        game.give(gun("aug")); // a switch drops the scope; one-level scopes go 0, 1, 0
        game.select(1);
        ticks(30);
        // Each value is checked before the next click: 90 after the switch, 45 once scoped, then
        // 90 again.
        for (int f : new int[] {90, 45, 90}) {
            assertEquals(f, game.fov, 1e-3);
            click("use");
        }
    }

    /** {@code n} ticks, a frame each; returns the most the aim rose above pitch {@code start}. */
    private float frames(int n, float start) {
        // Keeps the largest upward rise seen; pitch falls as the view looks up, so the rise is
        // start minus the current pitch.
        float rise = 0;
        for (int i = 0; i < n; i++) {
            game.tick();
            rise = Math.max(rise, start - game.mc.player.getXRot());
        }
        return rise;
    }

    @Test
    void theKickEasesInThenRecoversToTheSprayStartUnlessPulledBelowIt() {
        // For example, a vertical recoil of 2 gives a kick of 2 × 1.18 = 2.36 degrees.
        float kick = SAItems.gun("ak47").weapon.recoilV() * (1.25f - 0.07f); // a rifle spray's first shot
        hold("ak47");
        game.look(0, 10);
        game.level.tickRateManager().setFrozen(true); // frozen ticking stops the clock: the kick waits
        ticks(1);
        // The shot is fired while frozen, and two frames must leave the pitch at exactly 10.
        click("attack");
        frames(2, 10);
        assertEquals(10f, game.mc.player.getXRot());
        game.level.tickRateManager().setFrozen(false);
        game.tick();
        // After unfreezing, the view rises by no more than the kick and then returns to pitch 10
        // and yaw 0.
        float rise = frames(30, 10);
        assertTrue(rise > 0 && rise <= kick + 1e-4, "rose " + rise);
        assertEquals(10f, game.mc.player.getXRot(), 0.01);
        assertEquals(0f, game.mc.player.getYRot(), 0.01);

        game.level.tickRateManager().setFrozen(true);
        ticks(12);
        click("attack");
        // 40 pixels at 0.15 degrees per pixel moves the pitch from 10 to 16.
        game.turn(0, 40); // 6 degrees below the spray's start: the view stays
        game.level.tickRateManager().setFrozen(false);
        game.tick();
        frames(30, 16);
        // The kick still applies, but nothing pulls the view back up to the spray's start.
        assertEquals(16f - kick, game.mc.player.getXRot(), 0.01);
    }
}
