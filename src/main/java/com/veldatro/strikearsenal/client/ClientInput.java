/*
 * Turns the attack, use, reload and inspect keys into weapon actions for the main-hand item, one
 * step per tick() call. tick() first spots a change of item or hotbar slot and resets per-weapon
 * state through onSwitch. It then sends trigger and use edges to the server as GunInput payloads,
 * passes guns to gunTick and handles grenades inline. gunTick works from a local ammo figure (the
 * stack's server ammo minus pendingShots) and runs reload timing, scoping, bursts and firing
 * through localFire and startReload. All of these share the static fields below, and every time
 * stamp is counted in the tick counter.
 */
package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.compat.Compat;
import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.item.KnifeItem;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.ShooterManager;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side handling of the held weapon's input. It keeps a mirror of the ammo count (server ammo minus
 * shots not yet confirmed) so local shots, sounds and recoil play without waiting on the server, and sends
 * the raw inputs to the server.
 */
public final class ClientInput {
    private ClientInput() {}

    /**
     * Assigned by registerKeys and null until then, which tick() checks before draining clicks.
     */
    public static KeyMapping RELOAD_KEY;
    public static KeyMapping INSPECT_KEY;

    /**
     * Counts tick() calls; every time stamp below is in these units, where -100 means long ago and
     * -1 means not running.
     */
    private static long tick;
    private static float lastPartial;
    private static Item heldItem;
    private static int heldSlot = -1;
    /**
     * Both start at -100 so deployProgress reports 1 before any switch, because the span is not
     * positive.
     */
    private static long deployStart = -100, deployEnd = -100;
    private static boolean trigger, useDown;
    /**
     * Earliest tick a shot may fire, kept as a double and compared with a 1e-6 slack.
     */
    private static double nextShot;
    private static long lastShot = -100;
    private static int sprayIndex;
    private static float bloom;
    private static int burstLeft;
    private static long burstNext;
    private static long pressAt = -100;       // last tick the attack button went down
    /**
     * Tick a revolver trigger pull started charging, or -1 when idle.
     */
    private static long revolverCharge = -1;
    private static int pendingShots;          // shots fired since the last server ammo value we heard
    /**
     * Server ammo seen on the previous gunTick, or -1 right after a switch.
     */
    private static int lastServerAmmo = -1;
    private static boolean dryFired;
    /**
     * reloadEnd >= 0 is the only test for a running reload; for shell reloads it moves forward
     * once per shell while reloadStart stays put.
     */
    private static long reloadStart = -1, reloadEnd = -1;
    private static boolean reloadWasEmpty;
    private static long silencerStart = -1;
    private static int scope;
    private static int rescopeLevel;
    /**
     * Scope level to restore after a bolt-action cycle and the tick to do it, -1 when none is
     * pending.
     */
    private static long rescopeAt = -1;
    private static boolean pinPulled;

    /**
     * Creates both mappings and hands each to the caller's registration callback; tick() ignores
     * the keys until this has run.
     */
    public static void registerKeys(Consumer<KeyMapping> register) {
        RELOAD_KEY = Compat.createKeyMapping("key.strikearsenal.reload", "key.keyboard.r", "strikearsenal", "main", "key.categories.strikearsenal");
        register.accept(RELOAD_KEY);
        INSPECT_KEY = Compat.createKeyMapping("key.strikearsenal.inspect", "key.keyboard.i", "strikearsenal", "main", "key.categories.strikearsenal");
        register.accept(INSPECT_KEY);
    }

    // --- Read-only views for HUD, sound and recoil systems ---------------------------------------

    public static long clientTicks() { return tick; }
    public static float partialTick() { return lastPartial; }
    public static void setPartialTick(float partial) { lastPartial = partial; }
    public static boolean triggerHeld() { return trigger; }
    public static boolean pinPulled() { return pinPulled; }
    public static int scopeLevel() { return scope; }
    public static float deployProgress(float partial) {
        // Example: deployStart 100, deployEnd 110, tick 105 and partial 0.5 give 0.55; a silencer
        // install sets both ends equal, so this reads 1 throughout.
        if (deployEnd <= deployStart) return 1f;
        return Math.min(1f, ((tick + partial) - deployStart) / (deployEnd - deployStart));
    }
    public static boolean reloading() { return reloadEnd >= 0; }
    /** Debug overrides for the reload progress and elapsed time. NaN values mean use the real ones. */
    public static float debugReload = Float.NaN;
    public static float debugElapsed = Float.NaN;

    public static float reloadProgress(float partial) {
        // Returns -1 when idle, and the span is floored at 1 tick to avoid dividing by zero.
        // Example: start 200, end 250, tick 225 gives 0.5; a shell reload extends the end, so the
        // value drops back after each shell.
        if (!Float.isNaN(debugReload)) return debugReload;
        if (reloadEnd < 0) return -1f;
        float total = Math.max(1L, reloadEnd - reloadStart);
        return Math.min(1f, ((tick + partial) - reloadStart) / total);
    }
    public static float reloadElapsed(float partial) {
        if (!Float.isNaN(debugElapsed)) return debugElapsed;
        // Ticks since the reload began, partial tick included, or 0 when no reload is running.
        return reloadEnd < 0 ? 0f : (tick + partial) - reloadStart;
    }
    /** Ticks to load one shell. */
    public static int shellTicks(Weapon weapon) {
        return ShooterManager.shellTicks(weapon);
    }
    /** Progress (0..1) of the silencer install animation; -1 when idle. */
    public static float silencerProgress(float partial) {
        // The install lasts 28 ticks, so 14 ticks in gives 0.5; past the end it reports -1 again
        // without clearing silencerStart.
        if (silencerStart < 0) return -1f;
        float p = ((tick + partial) - silencerStart) / 28f;
        return p > 1f ? -1f : p;
    }
    public static float bloom() { return bloom; }
    /**
     * True on the shot tick and the three ticks after it.
     */
    public static boolean recentlyFired() { return tick - lastShot < 4; }

    /** FOV multiplier while scoped, for the camera. */
    public static float scopeFov() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || scope <= 0) return 1f;
        // Asks the held gun's weapon for the multiplier at the current level; it is 1 when there
        // is no player, no scope or no gun.
        if (mc.player.getMainHandItem().getItem() instanceof GunItem g) return g.weapon.scopeFov(scope);
        return 1f;
    }

    // --- Vanilla input suppression (called from the platform event hooks) ------------------------

    public static boolean interceptAttack() {
        LocalPlayer p = Minecraft.getInstance().player;
        // Guns and grenades claim the attack button; with no player, or as a spectator, nothing is
        // claimed.
        if (p == null || p.isSpectator()) return false;
        Item item = p.getMainHandItem().getItem();
        return item instanceof GunItem || item instanceof GrenadeItem;
    }

    public static boolean interceptUse() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null || p.isSpectator()) return false;
        Item item = p.getMainHandItem().getItem();
        // Grenades always claim use; guns claim it only when they have an alternate action.
        if (item instanceof GrenadeItem) return true;
        return item instanceof GunItem g && g.weapon.alt() != Weapon.Alt.NONE;
    }

    // --- Tick loop --------------------------------------------------------------------------------

    static void send(byte action, byte arg) { StrikeArsenal.platform().sendToServer(new SAPayloads.GunInput(action, arg)); }

    /** Plays a sound only you hear. */
    private static void playSelf(SoundEvent sound, float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        // Silently skipped when no player or level exists.
        if (mc.player == null || mc.level == null) return;
        mc.level.playLocalSound(mc.player.getX(), mc.player.getEyeY(), mc.player.getZ(), sound,
                SoundSource.PLAYERS, volume, pitch, false);
    }

    public static void tick() {
        // Switch detection runs before any input is read, so a new item starts this tick with
        // reset state and a fresh deploy window.
        tick++;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Clearing heldItem makes the next player that appears count as a switch.
        if (p == null) { heldItem = null; return; }
        ItemStack held = p.getMainHandItem();
        int slot = p.getInventory().getSelectedSlot();
        if (held.getItem() != heldItem || slot != heldSlot) onSwitch(p, held, slot);

        // With a screen open or as a spectator, both buttons read as released, so opening a screen
        // mid-fire sends a trigger release.
        boolean keysFree = ClientCompat.screen() == null && !p.isSpectator();
        boolean atk = keysFree && mc.options.keyAttack.isDown();
        boolean use = keysFree && mc.options.keyUse.isDown();
        boolean gun = held.getItem() instanceof GunItem || held.getItem() instanceof GrenadeItem;
        // The trigger follows the raw button; deploy time is enforced where shots are fired.
        boolean edgeDown = false, edgeUp = false;
        // Payloads go out only when the state changes, never every tick.
        if (gun) {
            if (atk != trigger) {
                trigger = atk;
                send(trigger ? SAPayloads.GunInput.TRIGGER_DOWN : SAPayloads.GunInput.TRIGGER_UP, (byte) 0);
                if (trigger) edgeDown = true; else edgeUp = true;
            }
        } else if (trigger) {
            trigger = false;
            send(SAPayloads.GunInput.TRIGGER_UP, (byte) 0);
        }

        boolean useEdge = false;
        if (use != useDown) {
            useDown = use;
            // Use is tracked for every item, but only a weapon sends its release (ALT_UP). The press is
            // handled as useEdge.
            if (gun) { if (useDown) useEdge = true; else send(SAPayloads.GunInput.ALT_UP, (byte) 0); }
        }
        // The loop drains every queued click, so several presses in one tick count as one.
        boolean reloadEdge = false;
        while (RELOAD_KEY != null && RELOAD_KEY.consumeClick()) reloadEdge = true;
        boolean inspectEdge = false;
        while (INSPECT_KEY != null && INSPECT_KEY.consumeClick()) inspectEdge = true;
        // Inspect toggles only while idle: gun held, no reload, unscoped, deploy finished and
        // trigger up.
        if (inspectEdge && keysFree && held.getItem() instanceof GunItem && reloadEnd < 0 && scope == 0
                && tick >= deployEnd && !trigger) {
            ViewModel.inspect(!ViewModel.inspecting());
        }

        if (held.getItem() instanceof GunItem g) {
            gunTick(p, held, g.weapon, edgeDown, useEdge, reloadEdge);
        } else if (held.getItem() instanceof GrenadeItem) {
            // Grenades: a press after deploy pulls the pin, releasing throws, and use with no pin
            // pulled sends ALT for the underhand throw.
            if (edgeDown && tick >= deployEnd) {
                pinPulled = true;
                playSelf(SASounds.PIN, 0.8f, 1.0f);
                ViewModel.onPin();
            }
            if (edgeUp && pinPulled) { pinPulled = false; ViewModel.onThrow(); }
            if (useEdge && !pinPulled) { send(SAPayloads.GunInput.ALT, (byte) 0); ViewModel.onThrowUnder(); }
        }
    }

    /**
     * Clears all per-weapon state, sends SCOPE 0 only if scoped, and opens a deploy window: the
     * weapon's deployTicks for guns, 8 ticks for knives and grenades, none for other items.
     */
    private static void onSwitch(LocalPlayer p, ItemStack held, int slot) {
        heldItem = held.getItem();
        heldSlot = slot;
        reloadEnd = -1;
        silencerStart = -1;
        burstLeft = 0;
        revolverCharge = -1;
        pinPulled = false;
        sprayIndex = 0;
        bloom = 0;
        pendingShots = 0;
        lastServerAmmo = -1;
        rescopeAt = -1;
        if (scope != 0) { scope = 0; send(SAPayloads.GunInput.SCOPE, (byte) 0); }
        Recoil.reset();
        ViewModel.onSwitch();
        deployStart = tick;
        if (held.getItem() instanceof GunItem g) {
            deployEnd = tick + g.weapon.deployTicks();
            // Taking the max keeps an unfinished fire cooldown across a switch.
            nextShot = Math.max(nextShot, deployEnd);
            playSelf(SASounds.DEPLOY, 0.5f, 1.0f);
        } else if (held.getItem() instanceof KnifeItem) {
            deployEnd = tick + 8;
            playSelf(SASounds.KNIFE_DEPLOY, 0.6f, 1.0f);
        } else if (held.getItem() instanceof GrenadeItem) {
            deployEnd = tick + 8;
        } else deployEnd = tick;
    }

    private static void setScope(int level, ItemStack held) {
        // A no-op when the level is unchanged, so no duplicate payload or click is produced.
        if (scope == level) return;
        scope = level;
        // Scoping in cancels inspect.
        if (level > 0) ViewModel.inspect(false);
        send(SAPayloads.GunInput.SCOPE, (byte) level);
        playSelf(SASounds.DRYFIRE, 0.25f, level > 0 ? 1.8f : 1.5f);   // the little scope click
    }

    /** Reserve ammo of the stack; unlimited in creative. */
    private static int reserveOf(LocalPlayer p, ItemStack stack, Weapon w) {
        // In creative the reserve reads as unlimited, so every reserve check passes.
        return p.getAbilities().instabuild ? Integer.MAX_VALUE : GunState.reserve(stack, w);
    }

    private static void gunTick(LocalPlayer p, ItemStack stack, Weapon w, boolean down, boolean altDown, boolean reloadKey) {
        // Bloom recovers by bloomRecover/20 each tick, floored at 0; a recovery of 10 removes 0.5
        // per tick.
        bloom = Math.max(0f, bloom - w.bloomRecover() / 20f);
        // After more than 8 ticks without a shot, the spray pattern unwinds 2 steps per tick.
        if (tick - lastShot > 8) sprayIndex = Math.max(0, sprayIndex - 2);

        // Reconcile the mirror with what the server last sent: shots we counted but it hasn't confirmed yet.
        int serverAmmo = GunState.ammo(stack);
        // Example: last server value 30, 3 pending shots, server now 28 gives 1 pending and local
        // ammo 27; any increase, such as a finished reload, clears the pending count.
        if (lastServerAmmo >= 0 && serverAmmo < lastServerAmmo) pendingShots = Math.max(0, pendingShots - (lastServerAmmo - serverAmmo));
        if (serverAmmo > lastServerAmmo) pendingShots = 0;
        lastServerAmmo = serverAmmo;
        int ammo = Math.max(0, serverAmmo - pendingShots);

        // Return to the scope a bolt-action shot dropped out of, once the cycle is done.
        if (rescopeAt >= 0 && tick >= rescopeAt) {
            rescopeAt = -1;
            // Scope returns only when no reload has started and ammo remains.
            if (reloadEnd < 0 && ammo > 0) setScope(rescopeLevel, stack);
        }

        if (altDown) {
            switch (w.alt()) {
                // Cycles through 0..scopeLevels and wraps; with 2 levels: 0, 1, 2, 0.
                case SCOPE1, SCOPE2 -> { if (reloadEnd < 0) setScope((scope + 1) % (w.scopeLevels() + 1), stack); }
                case SILENCER -> {
                    // Setting both deploy ends to the finish tick blocks firing for the install
                    // while deployProgress keeps reporting 1.
                    if (reloadEnd < 0 && silencerProgress(0f) < 0) { // none running: it toggles again once done
                        send(SAPayloads.GunInput.ALT, (byte) 0);
                        silencerStart = tick;
                        deployEnd = tick + 28;      // you can't fire your rifle mid-install
                        deployStart = tick + 28;
                        playSelf(SASounds.SILENCER, 0.7f, 1.0f);
                    }
                }
                // Only the server toggles burst mode; the client reads it back from the stack
                // through GunState.burstMode.
                case BURST -> send(SAPayloads.GunInput.ALT, (byte) 0);
                case REVOLVER_FAN -> {
                    // ALT is sent on every press, but the fanned shot fires locally only when
                    // ready, then holds an 8-tick gap.
                    send(SAPayloads.GunInput.ALT, (byte) 0);
                    if (reloadEnd < 0 && tick >= deployEnd && tick >= nextShot && ammo > 0) {
                        localFire(p, stack, w, true);
                        nextShot = tick + 8;
                    }
                }
                default -> {}
            }
        }

        // While a reload runs, nothing below this block executes for the tick.
        if (reloadEnd >= 0) {
            // Shell reload: pressing the trigger with shells loaded cancels into a pump and goes on to fire.
            if (w.shellReload() && down && ammo > 0) {
                reloadEnd = -1;
                playSelf(SASounds.PUMP, 0.7f, 1.0f);
            } else {
                // Each shell timer that ends queues another shell while server ammo is under mag,
                // reserve remains and fewer than 200 ticks have passed; otherwise the reload ends,
                // with a pump if it began empty.
                if (tick >= reloadEnd) {
                    if (w.shellReload()) {
                        if (GunState.ammo(stack) < w.mag() && reserveOf(p, stack, w) > 0 && tick - reloadStart < 200) {
                            playSelf(SASounds.SHELL_INSERT, 0.6f, 1.0f);
                            reloadEnd = tick + shellTicks(w);
                        } else {
                            reloadEnd = -1;
                            if (reloadWasEmpty) playSelf(SASounds.PUMP, 0.7f, 1.0f);
                        }
                    } else {
                        reloadEnd = -1;
                        // A finished magazine reload also resets the spray pattern.
                        sprayIndex = 0;
                    }
                }
                return;
            }
        }

        // Zeus weapons never reload from the key.
        if (reloadKey && w.kind() != Weapon.Kind.ZEUS) startReload(p, stack, w, ammo);

        if (reloadEnd >= 0 || tick < deployEnd) return;

        boolean bursting = w.alt() == Weapon.Alt.BURST && GunState.burstMode(stack);

        // Example of a non-famas burst begun at tick 100: shots fire at 100, 101 and 102, then
        // nextShot becomes 112; famas shots are 2 ticks apart, and the final gap is 11. Running
        // dry cancels the rest.
        if (burstLeft > 0) {
            if (tick >= burstNext && ammo > 0) {
                localFire(p, stack, w, false);
                burstLeft--;
                burstNext = tick + (w.id().equals("famas") ? 2 : 1);
                if (burstLeft == 0) nextShot = tick + (w.id().equals("famas") ? 11 : 10);
            } else if (ammo <= 0) burstLeft = 0;
            return;
        }

        if (w.fire() == Weapon.Fire.REVOLVER) {
            // A ready press starts a charge with a click; if the trigger is still held 7 ticks
            // later the shot fires, and releasing earlier cancels it.
            if (down && tick >= nextShot && ammo > 0) { revolverCharge = tick; playSelf(SASounds.DRYFIRE, 0.4f, 0.6f); }
            if (revolverCharge >= 0) {
                if (!trigger) revolverCharge = -1;
                else if (tick - revolverCharge >= 7) { revolverCharge = -1; localFire(p, stack, w, false); nextShot = tick + 5; }
            }
            if (ammo <= 0 && down) dry(p, stack, w, ammo);
            return;
        }

        // A press is remembered so a semi-automatic click up to 3 ticks before nextShot still
        // fires; a press at 50 with nextShot 52 fires at 52.
        if (down) pressAt = tick;
        // Automatic weapons fire while the trigger is held; semi-automatic ones and burst mode need a recent press.
        boolean semiLike = !w.automatic() || bursting;
        boolean pressed = semiLike ? tick - pressAt <= 3 : trigger;
        if (pressed && tick >= nextShot - 1e-6) {
            // Clearing pressAt means one press yields one shot.
            pressAt = -100;
            if (ammo > 0) {
                if (bursting) {
                    burstLeft = 3;
                    localFire(p, stack, w, false);
                    burstLeft--;
                    burstNext = tick + (w.id().equals("famas") ? 2 : 1);
                } else {
                    localFire(p, stack, w, false);
                    // Held automatic fire keeps its schedule (nextShot 100 with interval 2 gives
                    // 102); after idling, the base is tick-1, so at tick 100 with a stale nextShot
                    // the next shot lands at 101.
                    nextShot = Math.max(nextShot, tick - 1) + w.shotInterval();
                }
                dryFired = false;
            } else if (down || !dryFired) {
                dry(p, stack, w, ammo);
            }
        }
        if (!trigger) dryFired = false;
    }

    private static void dry(LocalPlayer p, ItemStack stack, Weapon w, int ammo) {
        // The click also starts a reload when reserve exists, except for Zeus weapons.
        dryFired = true;
        playSelf(SASounds.DRYFIRE, 0.7f, 1.0f);
        if (w.kind() != Weapon.Kind.ZEUS && reserveOf(p, stack, w) > 0) startReload(p, stack, w, ammo);
    }

    private static void startReload(LocalPlayer p, ItemStack stack, Weapon w, int ammo) {
        // Does nothing if the magazine is full, no reserve is left or a reload is already running;
        // ammo here is the local figure, not the server's.
        if (ammo >= w.mag() || reserveOf(p, stack, w) <= 0 || reloadEnd >= 0) return;
        send(SAPayloads.GunInput.RELOAD, (byte) 0);          // the client starts the reload immediately
        ViewModel.inspect(false);
        reloadStart = tick;
        reloadWasEmpty = ammo == 0;
        burstLeft = 0;
        revolverCharge = -1;
        // A pending rescope is dropped and any scope is left, so the reload finishes unscoped.
        rescopeAt = -1;
        if (scope > 0) setScope(0, stack);
        if (w.shellReload()) {
            // Shell reloads wait out a start delay, then gunTick inserts one shell per shellTicks.
            reloadEnd = tick + ShooterManager.shellStartDelay(w);
        } else {
            int total = w.reloadTicks();
            reloadEnd = tick + total;
            // Each sound callback checks that this reload, identified by its start tick, is still
            // running, so an interrupted or restarted reload stays silent. With total 40 the
            // sounds fall at ticks 6, 24 and 34.
            long gen = tick;
            SoundEvent out = SASounds.magOut(w), in = SASounds.magIn(w), bolt = SASounds.bolt(w);
            SAClient.later((int) (total * 0.15f), () -> { if (reloadStart == gen && reloadEnd >= 0) playSelf(out, 0.7f, 1.0f); });
            SAClient.later((int) (total * 0.62f), () -> { if (reloadStart == gen && reloadEnd >= 0) playSelf(in, 0.8f, 1.0f); });
            if (reloadWasEmpty || w.kind() == Weapon.Kind.SNIPER || w.kind() == Weapon.Kind.LMG)
                SAClient.later((int) (total * 0.86f), () -> { if (reloadStart == gen && reloadEnd >= 0) playSelf(bolt, 0.8f, 1.0f); });
        }
    }

    private static void localFire(LocalPlayer p, ItemStack stack, Weapon w, boolean secondary) {
        // pendingShots lowers local ammo at once until the server's lower ammo value consumes it.
        pendingShots++;
        lastShot = tick;
        sprayIndex++;
        // Bloom is capped at 6.
        bloom = Math.min(bloom + w.bloomPerShot(), 6f);
        ClientFx.localShot(w, GunState.suppressed(stack, w), secondary);
        Recoil.kick(w, sprayIndex, secondary, p.isCrouching());
        ViewModel.kick(w);
        // Bolt actions play the cycle sound after the shot and drop out of the scope until it is done.
        if (w.boltAction()) {
            // The cycle sound plays 9 ticks after the shot, and any scope is restored 20 ticks
            // later by gunTick.
            SAClient.later(9, () -> playSelf(SASounds.SNIPER_CYCLE, 0.7f, 1.0f));
            if (scope > 0) {
                rescopeLevel = scope;
                setScope(0, stack);
                rescopeAt = tick + 20;
            }
        } else if (w.fire() == Weapon.Fire.PUMP)
            SAClient.later(7, () -> playSelf(SASounds.PUMP, 0.7f, 1.0f));
        // Zeus shots put a 600-tick cooldown on the stack's item.
        if (w.kind() == Weapon.Kind.ZEUS) p.getCooldowns().addCooldown(stack, 600);
    }
}
