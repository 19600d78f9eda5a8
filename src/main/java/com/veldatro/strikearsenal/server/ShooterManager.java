/*
 * Runs the server side of guns and grenades. onInput only records each player's button edges and
 * levels in a per-player ShooterState, and tick, once per call, advances a private counter, runs
 * due delayed tasks, then walks every online player. For each player it detects item switches,
 * updates smoothed movement and airborne state, runs the gun or grenade logic, and finally clears
 * the one-tick queued flags. A gun shot flows from gunTick through fire and Ballistics into
 * applyHits, which deals damage and sends hit feedback and the kill feed. STATES, SCHEDULED and
 * now are static and shared by every method, and every timing field is compared against now.
 */
package com.veldatro.strikearsenal.server;

import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SADamage;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side weapon simulation. Each player's input stream updates a {@link ShooterState};
 * {@link #tick} advances one server tick and, when due, performs the shot.
 * Spread is rolled with the server level's random.
 */
public final class ShooterManager {
    /**
     * All members are static, so the class is never instantiated.
     */
    private ShooterManager() {}

    /**
     * Entries are created lazily by state and removed only by onLogout.
     */
    private static final Map<UUID, ShooterState> STATES = new HashMap<>();
    /**
     * Shared tick counter behind every ShooterState timestamp and every scheduled task; only the
     * Zeus recharge uses the level's game time instead.
     */
    private static long now;

    /**
     * Lets other code compare against the tick-based timestamps kept in ShooterState.
     */
    public static long now() {
        return now;
    }

    /**
     * Creates the state on first use, so callers never receive null.
     */
    public static ShooterState state(Player player) {
        return STATES.computeIfAbsent(player.getUUID(), k -> new ShooterState());
    }

    public static void onLogout(Player player) {
        STATES.remove(player.getUUID());
    }

    // -------------------------------------------------------------- scheduler
    // Delayed tasks (sound phases, deferred auto-reloads), run off the tick counter.

    private static final List<Object[]> SCHEDULED = new ArrayList<>(); // {Long fireAtTick, Runnable}

    /**
     * A task is due on the first tick where now has reached now plus the delay, and negative
     * delays count as 0. For example, delay 6 at now 100 stores 106. Because tick increments now
     * before runScheduled, even a zero delay runs on the next tick at the earliest.
     */
    public static void schedule(MinecraftServer server, int delayTicks, Runnable task) {
        // Index 0 holds the boxed Long due time and index 1 the Runnable; runScheduled casts them
        // back in that layout.
        SCHEDULED.add(new Object[] {now + Math.max(0, delayTicks), task});
    }

    private static void runScheduled() {
        if (SCHEDULED.isEmpty()) return;
        // Due tasks are collected first and run only after removeIf has finished. A running task
        // can therefore call schedule without changing SCHEDULED while it is being traversed, and
        // the new task waits for a later tick.
        List<Object[]> due = new ArrayList<>();
        SCHEDULED.removeIf(t -> {
            // Due tasks run in insertion order.
            if ((long) t[0] <= now) {
                due.add(t);
                return true;
            }
            return false;
        });
        for (Object[] t : due) {
            // Each task is isolated, so one failing task does not stop the rest or the player
            // ticks.
            try {
                ((Runnable) t[1]).run();
            } catch (Throwable e) {
                StrikeArsenal.LOG.warn("scheduled task failed", e);
            }
        }
    }

    /**
     * Read once when the class loads, from the JVM system property.
     */
    private static final boolean SHOT_DEBUG = Boolean.getBoolean("strikearsenal.shotdebug");

    // ---------------------------------------------------------------- intake
    public static void onInput(ServerPlayer player, SAPayloads.GunInput in) {
        // Only flags are set here, and tickPlayer acts on them on the next tick. trigger is a held
        // level that persists, while the *Queued flags are one-tick edges that tickPlayer clears.
        ShooterState s = state(player);
        switch (in.action()) {
            case SAPayloads.GunInput.TRIGGER_DOWN -> {
                s.trigger = true;
                s.pressQueued = true;
            }
            case SAPayloads.GunInput.TRIGGER_UP -> {
                s.trigger = false;
                s.releaseQueued = true;
            }
            case SAPayloads.GunInput.RELOAD -> s.reloadRequested = true;
            case SAPayloads.GunInput.ALT -> s.altQueued = true;
            case SAPayloads.GunInput.ALT_UP -> s.altUpQueued = true;
            case SAPayloads.GunInput.SCOPE -> {
                // Clamped to 0..2, so an arg of 5 becomes 2 and -1 becomes 0.
                int level = Math.max(0, Math.min(2, in.arg()));
                // A scope-out arriving while a press is still queued is deferred, so the
                // press is handled while scoped and the unscope happens afterwards.
                if (level == 0 && s.pressQueued && s.scope > 0) {
                    // For example, a press and a scope-out arriving in the same tick while scoped:
                    // the shot is computed with scope > 0, and tickPlayer drops the scope once the
                    // press is more than 3 ticks old.
                    s.unscopeAfterPress = true;
                } else {
                    s.scope = level;
                    s.unscopeAfterPress = false;
                }
            }
            default -> {}
        }
    }

    // ------------------------------------------------------------------ tick
    public static void tick(MinecraftServer server) {
        // The counter advances before tasks and players, so every tick sees one consistent value
        // of now.
        now++;
        runScheduled();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // A failure for one player is logged and the remaining players still tick.
            try {
                tickPlayer(p);
            } catch (Throwable t) {
                StrikeArsenal.LOG.error("weapon tick failed for {}", p.getName().getString(), t);
            }
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        ShooterState s = state(player);
        ItemStack main = player.getMainHandItem();
        int slot = player.getInventory().getSelectedSlot();

        // The comparison is against the Item type, not the stack, so moving between two stacks of
        // the same item only counts as a switch if the slot also changes.
        if (main.getItem() != s.heldItem || slot != s.heldSlot) onSwitch(player, s, main, slot);

        // Movement speed (xz blocks/tick, smoothed).
        Vec3 pos = player.position();
        if (s.lastPos != null) {
            double dx = pos.x - s.lastPos.x;
            double dz = pos.z - s.lastPos.z;
            // Horizontal distance only, so falling or jumping adds nothing.
            double raw = Math.sqrt(dx * dx + dz * dz);
            // Exponential smoothing: from speed 0, moving 0.2 per tick gives 0.12, then 0.048 +
            // 0.12 = 0.168.
            s.speed = s.speed * 0.4 + raw * 0.6;
        }
        // On a fresh state the first tick only records the position and speed stays at 0.
        s.lastPos = pos;
        // Server-side airborne flag for the shooter's accuracy model.
        s.airborne = !player.onGround() && !player.isInWater() && !player.onClimbable();

        // Bloom decays at bloomRecover per second, split over 20 ticks; a rate of 4 removes 0.2
        // per tick, floored at 0.
        if (main.getItem() instanceof GunItem gun) {
            Weapon w = gun.weapon;
            // Bloom recovers every tick at the weapon's rate.
            s.bloom = Math.max(0f, s.bloom - w.bloomRecover() / 20.0f);
            // After more than 8 ticks without a shot, the spray count drops by 2 each tick until
            // it reaches 0.
            if (now - s.lastShot > 8) s.shotsInSpray = Math.max(0, s.shotsInSpray - 2);
            gunTick(player, s, main, w);
        } else if (main.getItem() instanceof GrenadeItem gi) {
            grenadeTick(player, s, main, gi.kind);
        }

        // Deferred unscope: once the press is more than 3 ticks old (or there was none),
        // exit the scope so it never sticks.
        if (s.unscopeAfterPress && (s.pressAt < 0 || now - s.pressAt > 3)) {
            s.scope = 0;
            s.unscopeAfterPress = false;
        }

        // Edges are cleared after every handler has run, so any edge a handler did not consume
        // this tick is dropped. For example, a press made during deploy time is lost.
        s.pressQueued = false;
        s.releaseQueued = false;
        s.altQueued = false;
        s.altUpQueued = false;
        s.reloadRequested = false;
    }

    /**
     * Resets all per-weapon transient state, including any reload in progress, so reload sounds
     * already scheduled are skipped by reloadSound.
     */
    private static void onSwitch(ServerPlayer player, ShooterState s, ItemStack stack, int slot) {
        s.heldItem = stack.getItem();
        s.heldSlot = slot;
        s.reloadEnd = 0;
        s.burstLeft = 0;
        s.scope = 0;
        s.revolverCharge = -1;
        s.pinPulled = false;
        s.shotsInSpray = 0;
        s.bloom = 0f;
        s.dryFired = false;
        if (stack.getItem() instanceof GunItem g) {
            s.deployUntil = now + g.weapon.deployTicks();
            // A cooldown that reaches into the future is kept, and an older value is raised to now
            // so the cadence in gunTick does not start from a stale time.
            s.nextShot = Math.max(s.nextShot, now); // fire-rate cooldown carries across a weapon switch
            playOthers(player, SASounds.DEPLOY, 0.6f, 1.0f);
        } else {
            // Items that are not guns get a fixed 6-tick deploy, which grenadeTick also waits on.
            s.deployUntil = now + 6;
        }
    }

    // ------------------------------------------------------------- firearms
    private static void gunTick(ServerPlayer player, ShooterState s, ItemStack stack, Weapon w) {
        ServerLevel level = player.level();

        // Zeus recharges server-side from a stored game-time timestamp.
        if (w.kind() == Weapon.Kind.ZEUS) {
            // Set by zeus to game time + 600. Once that time passes with an empty gun, exactly one
            // round is restored.
            long at = GunState.rechargeAt(stack);
            if (GunState.ammo(stack) == 0 && at > 0 && level.getGameTime() >= at) {
                GunState.setAmmo(stack, 1);
                GunState.setRechargeAt(stack, 0);
            }
        }

        // Alt runs before the reload checks; each alt case applies its own reload guard, and the
        // burst toggle has none.
        if (s.altQueued) handleAlt(player, s, stack, w);

        int ammo = GunState.ammo(stack);
        // While a reload is running, the rest of gunTick is skipped every tick, except when a
        // loaded shotgun is pressed.
        if (s.reloadEnd > 0) {
            // Shell reload (shotgun): a trigger press ends a shell reload,
            // but only once the gun has at least one round loaded.
            if (w.shellReload() && s.pressQueued && ammo > 0) {
                s.reloadEnd = 0;
                playOthers(player, SASounds.PUMP, 0.8f, 1.0f);
            } else {
                reloadTick(player, s, stack, w);
                return;
            }
        }
        // startReload itself refuses when the mag is full, the reserve is empty or a reload is
        // already running.
        if (s.reloadRequested && w.kind() != Weapon.Kind.ZEUS) startReload(player, s, stack, w);
        // Stops here when a reload has just started.
        if (s.reloadEnd > 0) return;
        if (now < s.deployUntil) return;

        int mag = GunState.ammo(stack);
        boolean modeBurst = w.alt() == Weapon.Alt.BURST && GunState.burstMode(stack);

        // Burst continuation; a fresh press mid-burst is ignored.
        if (s.burstLeft > 0) {
            if (now >= s.burstNext && mag > 0) {
                fire(player, s, stack, w, false);
                s.burstLeft--;
                s.burstNext = now + (w.id().equals("famas") ? 2 : 1);
                if (s.burstLeft == 0) s.nextShot = now + (w.id().equals("famas") ? 11 : 10);
            } else if (mag <= 0) s.burstLeft = 0;
            return;
        }

        // Revolvers: a fresh press starts a charge; holding the trigger for 7 ticks fires,
        // releasing earlier cancels the charge.
        if (w.fire() == Weapon.Fire.REVOLVER) {
            // A press at t starts the charge, and the shot fires at t+7 if the trigger is still
            // held. The next charge can begin at t+12.
            if (s.pressQueued && now >= s.nextShot && mag > 0) {
                s.revolverCharge = now;
                playOthers(player, SASounds.DRYFIRE, 0.4f, 0.6f); // trigger pull click
            }
            if (s.revolverCharge >= 0) {
                if (!s.trigger) s.revolverCharge = -1;
                else if (now - s.revolverCharge >= 7) {
                    s.revolverCharge = -1;
                    fire(player, s, stack, w, false);
                    s.nextShot = now + 5;
                }
            }
            // An empty revolver clicks and may auto-reload on each fresh press.
            if (mag <= 0 && s.pressQueued) dryAndAutoReload(player, s, stack, w);
            return;
        }

        // pressAt stamps press edges; semi/pump/burst fire only within 3 ticks of an edge.
        if (s.pressQueued) s.pressAt = now;
        // Automatic guns outside burst mode fire while held. Other guns fire within 3 ticks of a
        // press edge, which buffers an early press; for example, a press at 100 with nextShot at
        // 102 still fires at 102.
        boolean wantsFire = w.automatic() && !modeBurst
                ? s.trigger
                : (now - s.pressAt) <= 3; // semi/pump/burst: only a fresh edge opens the window
        if (!wantsFire || now < s.nextShot - 1e-6) {
            // dryFired is cleared only when the trigger is actually up, so one hold produces one
            // click.
            if (!s.trigger) s.dryFired = false; // re-armed only by a real release
            return;
        }
        // -100 makes now - pressAt exceed 3 for every non-negative now, so the window stays closed
        // until the next edge.
        s.pressAt = -100; // one shot per edge; held auto re-opens from trigger instead

        if (mag > 0) {
            if (modeBurst) {
                s.burstLeft = 3;
                s.burstNext = now;
                fire(player, s, stack, w, false);
                s.burstLeft--;
                s.burstNext = now + (w.id().equals("famas") ? 2 : 1);
            } else {
                fire(player, s, stack, w, false);
                // Cadence continues from the scheduled next-shot time (clamped to at
                // most one tick in the past) so intervals stay even.
                s.nextShot = Math.max(s.nextShot, now - 1) + w.shotInterval();
            }
            s.dryFired = false;
        } else if (!s.pressQueued && s.dryFired) {
            // already dry-fired this hold/window — wait for a fresh pull
        } else {
            // Reached on a fresh press, or on the first empty attempt of a hold.
            dryAndAutoReload(player, s, stack, w);
        }
        if (!s.trigger) s.dryFired = false;
    }

    // Dry-fire click; starts a reload when there is reserve left (never for the Zeus).
    private static void dryAndAutoReload(ServerPlayer player, ShooterState s, ItemStack stack, Weapon w) {
        // Lets gunTick suppress repeated clicks until the trigger is released.
        s.dryFired = true;
        playOthers(player, SASounds.DRYFIRE, 0.6f, 1.0f);
        // The reserve is checked first; startReload still applies its own guards.
        if (w.kind() != Weapon.Kind.ZEUS && reserveOf(player, stack, w) > 0)
            startReload(player, s, stack, w);
    }

    // Creative players have unlimited reserve.
    private static int reserveOf(Player player, ItemStack stack, Weapon w) {
        // MAX_VALUE lets creative players pass every reserve check; reloadTick separately avoids
        // consuming their reserve.
        return player.getAbilities().instabuild ? Integer.MAX_VALUE : GunState.reserve(stack, w);
    }

    private static void handleAlt(ServerPlayer player, ShooterState s, ItemStack stack, Weapon w) {
        switch (w.alt()) {
            case SILENCER -> {
                if (s.reloadEnd > 0) return;
                // The stored flag means no suppressor, so it is inverted to attach or detach.
                // Firing is then blocked for 28 ticks through deployUntil.
                GunState.setFlag(stack, GunState.FLAG_NO_SUPPRESSOR, !GunState.flag(stack, GunState.FLAG_NO_SUPPRESSOR));
                s.deployUntil = now + 28; // screw/unscrew, both ways
                playOthers(player, SASounds.SILENCER, 0.8f, 1.0f);
            }
            case BURST -> {
                // When burst is switched off, the message shows auto or semi depending on the
                // weapon.
                boolean on = !GunState.burstMode(stack);
                GunState.setBurstMode(stack, on);
                Messages.actionBar(player, Component.translatable(on ? "message.strikearsenal.mode.burst"
                        : (w.automatic() ? "message.strikearsenal.mode.auto" : "message.strikearsenal.mode.semi"))
                        .withStyle(ChatFormatting.YELLOW));
            }
            case REVOLVER_FAN -> {
                // The fan fires on the alt edge alone, without the trigger, and is blocked by
                // reload, deploy and the shot cooldown.
                if (s.reloadEnd != 0 || now < s.deployUntil || now < s.nextShot) return;
                if (GunState.ammo(stack) > 0) {
                    fire(player, s, stack, w, true);
                    s.nextShot = now + 8; // fan cadence
                } else {
                    dryAndAutoReload(player, s, stack, w); // empty gun → reload from reserve
                }
            }
            default -> {}
        }
    }

    private static void startReload(ServerPlayer player, ShooterState s, ItemStack stack, Weapon w) {
        int mag = GunState.ammo(stack);
        // Does nothing for a full mag, an empty reserve or a reload already in progress.
        if (mag >= w.mag() || reserveOf(player, stack, w) <= 0 || s.reloadEnd > 0) return;
        s.reloadStart = now;
        // gunTick's shotgun press path only clears reloadEnd and never reads this; reloadTick
        // reads it when a shell reload finishes.
        s.reloadWasEmpty = mag == 0; // snapshot for the pump cycle after a shell reload
        s.burstLeft = 0;
        s.revolverCharge = -1;
        s.scope = 0;
        if (w.shellReload()) {
            // A shell reload inserts its first shell after shellStartDelay, then one shell every
            // shellTicks.
            s.reloadEnd = now + shellStartDelay(w);
        } else {
            // A mag reload refills everything at once when reloadEnd is reached.
            s.reloadEnd = now + w.reloadTicks();
            sendAnim(player.level(), player, 4); // reload animation
            int r = w.reloadTicks();
            MinecraftServer srv = player.level().getServer();
            // The sound phases are fractions of the reload time. At 50 ticks the mag-out sound
            // plays at 7, mag-in at 31 and the bolt at 43, since the int cast truncates 7.5 to 7.
            schedule(srv, (int) (r * 0.15f), () -> reloadSound(player, s, SASounds.magOut(w), 0.8f));
            schedule(srv, (int) (r * 0.62f), () -> reloadSound(player, s, SASounds.magIn(w), 0.9f));
            // The bolt sound plays only after an empty mag or for sniper and LMG kinds.
            if (s.reloadWasEmpty || w.kind() == Weapon.Kind.SNIPER || w.kind() == Weapon.Kind.LMG) {
                schedule(srv, (int) (r * 0.86f), () -> reloadSound(player, s, SASounds.bolt(w), 0.9f));
            }
        }
    }

    /** Ticks before the first shell goes in. */
    public static int shellStartDelay(Weapon w) {
        // The same 8 ticks for every weapon.
        return 8;
    }

    /** Ticks per inserted shell, from the weapon's reload time (at least 8). */
    public static int shellTicks(Weapon w) {
        // For example, 0.5 seconds gives 10 ticks, while 0.3 seconds gives 6, which is raised to
        // 8.
        return Math.max(8, Math.round(w.reloadSeconds() * 20f));
    }

    private static void reloadSound(ServerPlayer player, ShooterState s, SoundEvent snd, float vol) {
        // Skipped once the reload has ended or been cancelled, or when the player is dead.
        if (s.reloadEnd > 0 && player.isAlive()) playOthers(player, snd, vol, 1.0f);
    }

    private static void reloadTick(ServerPlayer player, ShooterState s, ItemStack stack, Weapon w) {
        // Nothing happens until reloadEnd is reached.
        if (now < s.reloadEnd) return;
        int mag = GunState.ammo(stack);
        boolean creative = player.getAbilities().instabuild;
        // Raw stored reserve; creative players bypass it below instead of using reserveOf.
        int reserve = GunState.reserve(stack, w);
        if (w.shellReload()) {
            // Inserts one shell per step.
            if (mag < w.mag() && (creative || reserve > 0)) {
                GunState.setAmmo(stack, mag + 1);
                if (!creative) GunState.setReserve(stack, reserve - 1);
                playOthers(player, SASounds.SHELL_INSERT, 0.7f, 1.0f);
            }
            // Rechecked after the insert, so the reload ends as soon as the mag is full or the
            // reserve runs out.
            if (GunState.ammo(stack) < w.mag()
                    && (creative || GunState.reserve(stack, w) > 0)) {
                s.reloadEnd = now + shellTicks(w);
            } else {
                s.reloadEnd = 0;
                if (s.reloadWasEmpty) playOthers(player, SASounds.PUMP, 0.8f, 1.0f); // empty-reload cycle
                // The first shot after a shell reload comes 3 ticks later.
                s.nextShot = now + 3; // mag-load → shot gap
            }
            return;
        }
        // For example, mag 30 with 12 loaded and 10 in reserve gives needed 18 and take 10,
        // leaving 22 loaded and 0 in reserve.
        int needed = w.mag() - mag;
        int take = creative ? needed : Math.min(needed, reserve); // creative fills the mag without using reserve
        GunState.setAmmo(stack, mag + take);
        if (!creative) GunState.setReserve(stack, reserve - take);
        s.reloadEnd = 0;
        // Firing becomes possible on the next tick, and the spray count restarts.
        s.nextShot = now + 1;
        s.shotsInSpray = 0;
    }

    // ---------- the shot
    private static void fire(ServerPlayer player, ShooterState s, ItemStack stack, Weapon w, boolean fan) {
        ServerLevel level = player.level();

        // The ammo guard here repeats the callers' checks; the round is taken before any effect
        // runs.
        int ammo = GunState.ammo(stack);
        if (ammo <= 0) return;
        GunState.setAmmo(stack, ammo - 1);
        s.lastShot = now;
        s.shotsInSpray++;

        // The Zeus path skips spread, bloom and the usual sounds.
        if (w.kind() == Weapon.Kind.ZEUS) {
            zeus(player, level, stack, w);
            return;
        }

        boolean silenced = GunState.suppressed(stack, w);
        boolean scoped = s.scope > 0;
        // Spread is computed before bloom grows below, so each shot uses the bloom from before it.
        float spread = Ballistics.spread(w, s, player, scoped);
        if (fan) spread += 5.5f; // revolver fan
        Vec3 origin = player.getEyePosition();
        Ballistics.ShotResult result = new Ballistics.ShotResult();
        // Every pellet writes into one ShotResult, and since hits is a map keyed by entity,
        // applyHits sees each entity once.
        int pellets = Math.max(1, w.pellets());
        // Per-shot damage is scaled by the config multiplier before any pellet is traced.
        float dmg = w.mcDamage() * (float) SAConfig.INSTANCE.damageMultiplier;
        // Each pellet gets its own direction in a cone around the player's rotation.
        float yaw = player.getYRot(), pitch = player.getXRot();
        for (int i = 0; i < pellets; i++) {
            Vec3 dir = Ballistics.coneDir(yaw, pitch, spread, level.getRandom());
            Ballistics.trace(level, player, w, origin, dir, dmg, result);
        }

        // Bloom is capped at 6.
        s.bloom = Math.min(s.bloom + w.bloomPerShot(), 6.0f);

        // Per-shot debug line, enabled with -Dstrikearsenal.shotdebug=true.
        if (SHOT_DEBUG)
            StrikeArsenal.LOG.info("[shot] {} yaw={} pitch={} scoped={} spread={} speed={} onGround={} hits={}",
                    w.id(), yaw, pitch, scoped, spread, s.speed, player.onGround(), result.hits.size());
        applyHits(player, level, w, stack, result, scoped, false);

        // ShotFx flag bits: silenced and fan. Zeus shots send F_ZEUS, and animation packets send F_ANIM.
        int fxFlags = (silenced ? SAPayloads.ShotFx.F_SILENCED : 0)
                | (fan ? SAPayloads.ShotFx.F_FAN : 0);
        // Tracer and shot effects are sent to players within 160 blocks of the eye position.
        sendNear(level, origin, 160, new SAPayloads.ShotFx(player.getId(), (short) w.index(),
                (byte) fxFlags, (float) origin.x, (float) origin.y, (float) origin.z, result.paths));

        // Volume is 1.1 when silenced, 7 for snipers and 4.5 otherwise, with the pitch varied
        // between 0.97 and 1.03.
        playOthers(player, silenced ? SASounds.SHOT_SILENCED[w.index()] : SASounds.SHOT[w.index()],
                silenced ? 1.10f : (w.kind() == Weapon.Kind.SNIPER ? 7.0f : 4.5f),
                0.97f + level.getRandom().nextFloat() * 0.06f);
        MinecraftServer srv = level.getServer();
        // Cycle sounds play only while rounds remain.
        if (w.boltAction() && GunState.ammo(stack) > 0) {
            schedule(srv, 9, () -> playOthers(player, SASounds.SNIPER_CYCLE, 0.8f, 1.0f)); // bolt cycle
        } else if (w.fire() == Weapon.Fire.PUMP && GunState.ammo(stack) > 0) {
            schedule(srv, 7, () -> playOthers(player, SASounds.PUMP, 0.8f, 1.0f)); // slide rack
        }
        // Empty mag ⇒ reload from reserve shortly after, if the same stack is still held.
        if (GunState.ammo(stack) == 0 && reserveOf(player, stack, w) > 0 && w.kind() != Weapon.Kind.ZEUS) {
            // The identity check on the stack means that switching items, or loading in the
            // meantime, cancels the auto-reload.
            schedule(srv, 6, () -> {
                if (player.getMainHandItem() == stack && GunState.ammo(stack) == 0)
                    startReload(player, s, stack, w);
            });
        }
    }

    private static void zeus(ServerPlayer player, ServerLevel level, ItemStack stack, Weapon w) {
        Vec3 origin = player.getEyePosition();
        Ballistics.ShotResult result = new Ballistics.ShotResult();
        // Traces straight along the view direction without any spread, at 100 damage.
        Ballistics.trace(level, player, w, origin, Vec3.directionFromRotation(player.getXRot(), player.getYRot()),
                100f, result); // Zeus ignores armor entirely
        // Every Zeus hit deals the full damage.
        for (var e : result.hits.entrySet()) e.getValue().damage = 100f;
        // zeusShot skips armor and picks the ZEUS damage source.
        applyHits(player, level, w, stack, result, false, true);

        // The recharge comes due 600 game ticks later, and non-creative players also get the item
        // cooldown.
        GunState.setRechargeAt(stack, level.getGameTime() + 600);
        if (!player.getAbilities().instabuild) player.getCooldowns().addCooldown(stack, 600);

        // Zeus effects reach players within 96 blocks.
        sendNear(level, origin, 96, new SAPayloads.ShotFx(player.getId(), (short) w.index(),
                SAPayloads.ShotFx.F_ZEUS,
                (float) origin.x, (float) origin.y, (float) origin.z, result.paths));
        playOthers(player, SASounds.ZEUS, 2.0f, 1.0f);
    }

    private static void applyHits(ServerPlayer player, ServerLevel level, Weapon w, ItemStack stack,
                                  Ballistics.ShotResult result, boolean scopedHint, boolean zeusShot) {
        // Per-shot flags are OR'd across every entity hit for the single HitFeedback sent below.
        boolean head = false;
        boolean killAny = false;
        boolean helmet = false;
        boolean wall = false;
        float total = 0f;
        for (var e : result.hits.entrySet()) {
            Entity ent = e.getKey();
            Ballistics.Acc acc = e.getValue();
            float dmg = acc.damage;
            // Aliveness is captured before damage, so an entity that was already dying is never
            // credited as a kill.
            boolean wasAlive = ent.isAlive() && !(ent instanceof LivingEntity le && le.isDeadOrDying());
            if (ent instanceof LivingEntity living && !zeusShot) {
                dmg = Ballistics.applyArmor(living, dmg, w.armorPen());
            }
            // Creative, spectator and protected players are skipped entirely and count toward
            // neither total nor flags.
            if (ent instanceof Player other && (other.isCreative() || other.isSpectator())) continue;
            if (ent instanceof Player other && !player.canHarmPlayer(other)) continue;
            DamageSource src = zeusShot ? SADamage.source(level, SADamage.ZEUS, player, player)
                    : (acc.head ? SADamage.source(level, SADamage.HEADSHOT, player, player)
                    : SADamage.source(level, SADamage.BULLET, player, player));
            // Clear hurt invulnerability so follow-up pellets land.
            Ballistics.resetCooldown(ent);
            ent.hurtServer(level, src, dmg);
            boolean killedNow = wasAlive && (!ent.isAlive() || ent instanceof LivingEntity le && le.isDeadOrDying());
            // total adds the post-armor damage passed in, not a value read back from the entity.
            total += dmg;
            head |= acc.head;
            helmet |= acc.head && acc.helmet;
            wall |= acc.wallbang;
            if (killedNow) {
                killAny = true;
                // Player kills always go to the feed, mob kills only when the config allows it.
                // F_NOSCOPE marks a scoped sniper fired while unscoped.
                if (ent instanceof Player || SAConfig.INSTANCE.killFeedForMobs)
                    killFeed(level, player.getName().getString(), ent.getName().getString(),
                            BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                            (byte) ((acc.head ? SAPayloads.KillFeed.F_HEAD : 0)
                                    | (acc.wallbang ? SAPayloads.KillFeed.F_WALLBANG : 0)
                                    | (w.scoped() && w.kind() == Weapon.Kind.SNIPER && !scopedHint
                                    ? SAPayloads.KillFeed.F_NOSCOPE : 0)));
            }
            // A null player makes the headshot sound audible to everyone at the hit point.
            if (acc.head && acc.hitPos != null)
                level.playSound(null, acc.hitPos.x, acc.hitPos.y, acc.hitPos.z,
                        acc.helmet ? SASounds.HEADSHOT_HELMET : SASounds.HEADSHOT, SoundSource.PLAYERS, 1.2f, 1.0f);
        }

        // Sent whenever any entry exists, even if every entry was skipped above, in which case
        // flags and total stay 0.
        if (!result.hits.isEmpty()) {
            int flags = (head ? SAPayloads.HitFeedback.F_HEAD : 0)
                    | (killAny ? SAPayloads.HitFeedback.F_KILL : 0)
                    | (helmet ? SAPayloads.HitFeedback.F_HELMET : 0)
                    | (wall ? SAPayloads.HitFeedback.F_WALLBANG : 0);
            StrikeArsenal.platform().sendToPlayer(player, new SAPayloads.HitFeedback((byte) flags, total));
        }
    }

    /** Sends the kill feed to every player on the server, adapted per viewer. */
    public static void killFeed(ServerLevel level, String shooter, String victim, String itemId, byte flags) {
        // One base payload is built, and forViewer adapts it for each recipient by name.
        SAPayloads.KillFeed f = new SAPayloads.KillFeed(shooter, victim, itemId, flags, false, false);
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers())
            StrikeArsenal.platform().sendToPlayer(p, f.forViewer(p.getName().getString()));
    }

    public static void sendNear(ServerLevel level, Vec3 pos, double distance, CustomPacketPayload payload) {
        // Compares squared distances, and only players in the same level receive the payload.
        double r2 = distance * distance;
        for (ServerPlayer p : level.players())
            if (p.position().distanceToSqr(pos) <= r2)
                StrikeArsenal.platform().sendToPlayer(p, payload);
    }

    // ------------------------------------------------------------------ SFX
    public static void playOthers(Player player, SoundEvent sound, float volume, float pitch) {
        // Passing the player as the source makes the server send the sound to everyone nearby
        // except that player.
        player.level().playSound(player, player.getX(), player.getEyeY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    // --------------------------------------------------------------- grenades
    private static void grenadeTick(ServerPlayer player, ShooterState s, ItemStack stack, GrenadeKind kind) {
        ServerLevel level = player.level();
        // The 12-tick throw cooldown and the deploy time block both pin pulls and throws.
        if (now < s.throwCooldown || now < s.deployUntil) return;

        // A press pulls the pin once; later presses do nothing until the grenade is thrown.
        if (s.pressQueued && !s.pinPulled) {
            s.pinPulled = true;
            level.playSound(null, player.getX(), player.getEyeY(), player.getZ(), SASounds.PIN, SoundSource.PLAYERS, 0.8f, 1.0f);
            sendAnim(level, player, 0); // pin pull
        }
        // Throws on release, or when the trigger is already up, so a press and release in the same
        // tick still pull the pin and throw at once.
        if (s.pinPulled && (s.releaseQueued || !s.trigger)) {
            s.pinPulled = false;
            GrenadeLogic.throwGrenade(level, player, kind, stack, 1.35f);
            s.throwCooldown = now + 12;
            sendAnim(level, player, 1); // full throw
        } else if (s.altQueued && !s.pinPulled) {
            level.playSound(null, player.getX(), player.getEyeY(), player.getZ(), SASounds.PIN, SoundSource.PLAYERS, 0.8f, 1.0f);
            GrenadeLogic.throwGrenade(level, player, kind, stack, 0.62f);
            s.throwCooldown = now + 12;
            sendAnim(level, player, 2); // short throw
        }
    }

    // --------------------------------------------------------------- anims
    static void sendAnim(ServerLevel level, ServerPlayer player, int anim) {
        // The animation rides on ShotFx with F_ANIM set, carrying its id (0 pin, 1 throw, 2 short
        // throw, 4 reload) in the weapon-index field, with a zero origin and no paths.
        sendNear(level, player.getEyePosition(), 96,
                new SAPayloads.ShotFx(player.getId(), (short) anim, SAPayloads.ShotFx.F_ANIM,
                        0, 0, 0, List.of()));
    }
}
