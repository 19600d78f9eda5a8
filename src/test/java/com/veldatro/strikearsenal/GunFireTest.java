package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.net.SAPayloads.GunInput;
import com.veldatro.strikearsenal.net.SAPayloads.HitFeedback;
import com.veldatro.strikearsenal.net.SAPayloads.KillFeed;
import com.veldatro.strikearsenal.net.SAPayloads.ShotFx;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.Ballistics;
import com.veldatro.strikearsenal.server.ShooterManager;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J3, J6 (server side), J7: fire and alt modes, deploy, dry fire, spread, the Zeus; keys, GunInput, ShooterManager. */
class GunFireTest extends GunHost {
    private void expectAmmo(int... perTick) {
        for (int i = 0; i < perTick.length; i++) {
            game.tick();
            assertEquals(perTick[i], ammo(), "tick " + (i + 1));
        }
    }

    private void use(String actionBar) {
        click("use");
        game.tick();
        var m = game.player.systemMessages.get(game.player.systemMessages.size() - 1);
        assertEquals(List.of(true, actionBar), List.of(m.overlay(), m.message().getString()));
    }

    private float spread(String id, boolean scoped) {
        return Ballistics.spread(WeaponData.byId(id), ShooterManager.state(game.player), game.player, scoped);
    }

    @Test
    void semiOncePerPressAutoWhileHeld() {
        arm("p2000");
        game.press("attack");
        ticks(10);
        game.release("attack");
        ticks(2);
        click("attack");
        assertEquals(11, ammo());
        second("ak47");
        Zombie z = zombie(6.5);
        aim(64.4, 6.16);
        forget();
        game.press("attack"); // 600 rpm: 2 ticks; the first gap 1 (a tick of lateness is carried)
        expectAmmo(29, 28, 28, 27, 27, 26);
        assertEquals(List.of(4, false), List.of(game.level.damage.size(), z.isAlive())); // legs, 5.4 a hit: no hurt cooldown
    }

    @Test
    void burstToggledByUse() {
        arm("famas");
        use("Burst fire");
        // shots at +0, +2, +4, the next burst from +15: a press mid-burst (+2) is lost, one at +12 waits for +15
        click("attack");
        for (int i = 1; i <= 21; i++) {
            if (i == 2 || i == 12) game.press("attack");
            if (i == 3 || i == 13) game.release("attack");
            game.tick();
            assertEquals(i < 2 ? 24 : i < 4 ? 23 : i < 15 ? 22 : i < 17 ? 21 : i < 19 ? 20 : 19, ammo(), "+" + i);
        }
        use("Full auto");
        second("glock18");
        use("Burst fire");
        game.press("attack");
        expectAmmo(19, 18, 17, 17); // 1 tick apart
        use("Semi-automatic");
    }

    @Test
    void revolverChargeAndFan() {
        arm("r8_revolver");
        game.press("attack"); // fires 7 ticks after the press
        expectAmmo(8, 8, 8, 8, 8, 8, 8, 7);
        game.release("attack");
        ticks(6);
        game.press("attack");
        ticks(6);
        game.release("attack"); // let go early: no shot
        expectAmmo(7, 7);
        forget();
        click("use"); // fan: at once, then no sooner than 8 ticks
        game.tick();
        click("use");
        ticks(5);
        click("use");
        assertEquals(5, ammo());
        assertEquals(List.of(ShotFx.F_FAN, ShotFx.F_FAN), shots().stream().map(ShotFx::flags).toList());
    }

    @Test
    void deployDryFireAndAutoReload() {
        game.give(new ItemStack(Items.SNOWBALL));
        arm("cz75a"); // 12 + 12, 600 rpm, reload 54, deploy 12
        game.tick();
        game.select(1);
        game.press("attack");
        ticks(11);
        expectAmmo(12, 11); // the deploy ends 12 ticks after the switch
        ticks(21); // the last round at +21
        game.release("attack");
        Map<SoundEvent, List<Integer>> heard = soundTicks(58);
        assertNull(heard.get(SASounds.DRYFIRE)); // let go: no dry fire; the reload begins 6 after the last shot
        Weapon cz = WeaponData.byId("cz75a"); // phases at 15%, 62%, 86% (empty) of 54
        assertEquals(List.of(List.of(6 + 8), List.of(6 + 33), List.of(6 + 46)),
                List.of(heard.get(SASounds.magOut(cz)), heard.get(SASounds.magIn(cz)), heard.get(SASounds.bolt(cz))));
        expectAmmo(0, 12);
        game.press("attack");
        ticks(30);
        assertNull(soundTicks(20).get(SASounds.DRYFIRE)); // held empty: one click only
        game.release("attack");
        game.tick();
        game.press("attack");
        assertEquals(List.of(1), soundTicks(60).get(SASounds.DRYFIRE)); // a new press clicks; no reserve, no reload
        assertEquals(0, ammo());
        game.release("attack");
        game.player.setCreative(true); // J5: creative loads without reserve
        game.tick();
        click("reload");
        ticks(54);
        assertEquals(List.of(12, 0), List.of(ammo(), GunState.reserve(game.player.getMainHandItem(), cz)));
    }

    @Test
    void zeusHundredWithinFiveBlocksThenRecharge() {
        ItemStack zeus = arm("zeus_x27");
        Zombie far = zombie(5.9); // its front at 5.56: past 5 blocks
        forget();
        click("attack");
        assertEquals(List.of(0, 0f, ShotFx.F_ZEUS, true), List.of(ammo(), damage(far), shots().get(0).flags(), game.player.getCooldowns().isOnCooldown(zeus)));
        assertEquals(0, zeus.getItem().getBarWidth(game.player.getMainHandItem())); // the item bar shows the empty magazine
        ticks(598);
        click("attack");
        assertEquals(List.of(0, true), List.of(ammo(), game.player.getCooldowns().isOnCooldown(zeus)));
        game.tick(); // 600 game ticks after the shot
        assertEquals(List.of(1, false), List.of(ammo(), game.player.getCooldowns().isOnCooldown(zeus)));
        Zombie near = zombie(5.3);
        forget();
        click("attack");
        game.tick();
        assertEquals(List.of(100f, "strikearsenal.zeus"), List.of(damage(near), game.level.damage.get(0).source().getMsgId()));
        assertEquals(new HitFeedback((byte) (HitFeedback.F_HEAD | HitFeedback.F_KILL), 100f), sent(HitFeedback.class).get(0));
        assertEquals(List.of(new KillFeed("Player", "Zombie", "strikearsenal:zeus_x27", KillFeed.F_HEAD, true, false)), sent(KillFeed.class));
    }

    @Test
    void spreadTerms() {
        arm("ak47");
        assertEquals(List.of(0.32f, 6.5f, 0.02f), List.of(spread("ak47", false), spread("awp", false), spread("awp", true)));
        click("attack");
        assertTrue(deviation(shots().get(0)) <= 0.32);
        game.tick(); // bloom: 0.5 a shot, less 6.5 / 20 a tick
        assertEquals(0.32f + 0.175f, spread("ak47", false), 1e-5);
        ticks(2);
        game.press("sneak");
        game.tick();
        assertEquals(0.32f * 0.75f, spread("ak47", false), 1e-6);
        game.release("sneak");
        for (int i = 1; i <= 20; i++) { // walking 0.22 a tick: the full movement term, 5
            game.teleport(0.5, 64, 0.5 + 0.22 * i);
            game.tick();
        }
        assertEquals(5.32f, spread("ak47", false), 1e-3);
        ticks(15);
        game.teleport(0.5, 67, 6.9); // 2 blocks at once, into the air
        game.press("sneak");
        game.tick(); // speed 1.2: the term's cap 1.35^2 x 5; +12 in the air; crouching does not help; the AWP's 36.9 capped
        assertEquals(List.of(0.32f + 9.1125f + 12f, 25f), List.of(spread("ak47", false), spread("awp", false)));
        game.level.getRandom().setSeed(4);
        forget();
        click("attack");
        double dev = deviation(shots().get(0));
        assertTrue(dev > 0.32 && dev <= 21.44, "deviation " + dev);
    }

    /** Blocks walked forward in 10 ticks, and the smoothed speed the moving spread reads. */
    private double[] walk() {
        double z = game.player.getZ();
        game.press("forward");
        ticks(10);
        game.release("forward");
        return new double[] {game.player.getZ() - z, ShooterManager.state(game.player).speed};
    }

    @Test
    void theHeldGunsWeightSlowsWalkingAndTheMovingSpread() {
        arm("negev"); // mobility 150: -40% while in the main hand
        double[] negev = walk();
        game.give(new ItemStack(SAItems.KNIVES.get(0)));
        game.select(1);
        ticks(1);
        double[] knife = walk();
        assertEquals(0.6, negev[0] / knife[0], 1e-3);
        assertEquals(0.6, negev[1] / knife[1], 1e-3);
    }

    /** A click: the shot's ShotFx flags, sound and volume; empty without a shot. */
    private List<Object> shot() {
        forget();
        click("attack");
        game.tick();
        if (shots().isEmpty()) return List.of();
        var s = game.level.sounds.stream().filter(x -> x.sound().location().getPath().startsWith("gun.")).findFirst().orElseThrow();
        return List.of(shots().get(0).flags(), s.sound(), s.volume());
    }

    @Test
    void silencerOnAndOff() {
        arm("usp_s"); // comes silenced
        assertEquals(List.of(ShotFx.F_SILENCED, SASounds.SHOT_SILENCED[1], 1.10f), shot());
        for (boolean on : new boolean[] {false, true}) {
            ticks(5);
            forget();
            click("use"); // off, then on again: 28 ticks without firing
            assertEquals(SASounds.SILENCER, game.level.sounds.get(0).sound());
            ticks(25);
            assertEquals(List.of(), shot()); // pressed at +27: lost
            assertEquals(on ? List.of(ShotFx.F_SILENCED, SASounds.SHOT_SILENCED[1], 1.10f) : List.of((byte) 0, SASounds.SHOT[1], 4.5f), shot());
        }
    }

    @Test
    void scopeFromTheClientNarrowsTheSpread() {
        arm("awp"); // 6.5 degrees unscoped, 0.02 scoped
        game.look(0f, -10f); // at the sky: paths end on the ray
        click("use");
        game.tick();
        forget();
        game.press("attack");
        assertEquals(List.of(10), soundTicks(10).get(SASounds.SNIPER_CYCLE)); // the bolt, 9 ticks after the shot at 1
        game.release("attack");
        assertTrue(deviation(shots().get(0)) <= 0.021);
        // the bolt unscopes the client in the shot's tick (the server still fires scoped), and it scopes again 20 later
        assertEquals(List.of(new GunInput((byte) 1, (byte) 0), new GunInput(GunInput.SCOPE, (byte) 0)), game.up);
        ticks(11);
        assertEquals(new GunInput(GunInput.SCOPE, (byte) 1), game.up.get(game.up.size() - 1));
    }
}
