/*
 * Holds client HUD state for held weapons and draws it each frame. Network handlers (onHit,
 * onKill) and flash() record events into static fields and the FEED list. tick() ages that state
 * once per client tick, and the two render entry points read it. renderMain draws the scope
 * overlay, or else the muzzle flash and crosshair, and then the hitmarker. renderOverlay draws the
 * ammo or grenade panel, the kill feed and a full-screen white flash. All ages are measured in
 * ClientInput.clientTicks.
 */
package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/** Client-side HUD state + rendering: ammo panel, crosshair, scope overlay,
 *  muzzle flash, hitmarker, kill feed, throwable counter, reload bar. */
public final class Hud {
    private Hud() {}

    // ---------- screen-effect state ----------
    public static volatile long FRAMES;
    /**
     * flashLeft counts down in tick(), while flashTotal keeps the starting duration so the fade in
     * renderOverlay can compute how far along it is.
     */
    private static float flashIntensity; private static int flashTotal, flashLeft; // full-screen flash
    /**
     * hitTick starts at -100 so that, with client ticks at zero or above, the age is far past 5
     * and no hitmarker shows before the first hit.
     */
    private static long hitTick = -100; private static boolean hitKill, hitHead;
    private record Kill(SAPayloads.KillFeed feed, long tick, ItemStack icon) {}
    /**
     * Oldest entry first: onKill appends, tick() trims from the front, and killFeed walks it
     * backwards.
     */
    private static final List<Kill> FEED = new ArrayList<>();

    /** Once per client tick: decay the screen flash, expire feed entries. */
    public static void tick() {
        if (flashLeft > 0) flashLeft--;
        long now = ClientInput.clientTicks();
        // Entries older than 140 ticks are dropped first, then the oldest are removed until at
        // most six remain.
        FEED.removeIf(kf -> now - kf.tick() > 140);
        while (FEED.size() > 6) FEED.remove(0);
    }

    /** During an overlap the stronger flash wins, never stacks. */
    public static void flash(float intensity, int ticks) {
        // Strength is compared against what is already on screen
        // (intensity * ticks left).
        float mine = intensity * ticks;
        // Example: a 0.8 flash for 20 ticks (16) replaces a 1.0 flash with 10 ticks left (10), but
        // a 0.5 flash for 10 ticks (5) is ignored. Intensity counts uncapped in this comparison
        // but is stored capped at 1.
        float current = flashIntensity * flashLeft;
        if (mine > current) {
            flashIntensity = Math.min(1f, intensity);
            flashTotal = ticks;
            flashLeft = ticks;
        }
    }

    public static void onHit(SAPayloads.HitFeedback hf) {
        // The stamp makes renderMain show the marker for this tick and the next five; hitKill
        // selects the larger kill texture.
        hitTick = ClientInput.clientTicks();
        hitKill = (hf.flags() & SAPayloads.HitFeedback.F_KILL) != 0;
        hitHead = (hf.flags() & SAPayloads.HitFeedback.F_HEAD) != 0;
    }

    public static void onKill(SAPayloads.KillFeed kf) {
        ItemStack icon = ItemStack.EMPTY;
        // Any exception from parsing the id or looking it up leaves the empty stack, and killFeed
        // then draws no weapon icon for the row.
        try {
            var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(kf.icon()));
            if (item != null) icon = new ItemStack(item);
        } catch (Exception ignored) {}
        FEED.add(new Kill(kf, ClientInput.clientTicks(), icon));
    }

    /**
     * Null when there is no player or the main hand is not a GunItem; callers treat null as no gun
     * UI.
     */
    static Weapon heldWeapon() {
        var p = Minecraft.getInstance().player;
        if (p != null && p.getMainHandItem().getItem() instanceof GunItem g) return g.weapon;
        return null;
    }

    /** Gun in the main hand: vanilla crosshair is suppressed. */
    public static boolean replacesCrosshair() {
        var p = Minecraft.getInstance().player;
        if (p == null) return false;
        // Holds in third person too, since no camera check is made here.
        return p.getMainHandItem().getItem() instanceof GunItem;
    }

    private static final Identifier SCOPE = Ids.of("textures/gui/scope.png");
    private static final Identifier SCOPE_DOT = Ids.of("textures/gui/scope_dot.png");
    private static final Identifier HITMARKER = Ids.of("textures/gui/hitmarker.png");
    private static final Identifier HITMARKER_KILL = Ids.of("textures/gui/hitmarker_kill.png");
    private static final Identifier ICON_HEADSHOT = Ids.of("textures/gui/headshot.png");
    private static final Identifier ICON_WALLBANG = Ids.of("textures/gui/wallbang.png");
    private static final Identifier ICON_NOSCOPE = Ids.of("textures/gui/noscope.png");
    private static final Identifier[] MUZZLE_FLASH = {
            Ids.of("textures/gui/muzzle_flash_0.png"), Ids.of("textures/gui/muzzle_flash_1.png"),
            Ids.of("textures/gui/muzzle_flash_2.png"), Ids.of("textures/gui/muzzle_flash_3.png")};

    // ---------- in-world HUD (crosshair, muzzle flash, scope) ----------
    public static void renderMain(Gfx g, float partialTick) {
        // The partial tick is stored and Recoil advanced before the player and hidden-HUD check,
        // so both happen every frame even when nothing is drawn.
        ClientInput.setPartialTick(partialTick);
        Recoil.frame(); // once per frame
        var mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || ClientCompat.hudHidden()) return;
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();
        Weapon w = heldWeapon();
        int sw = g.width(), sh = g.height();

        // The scope branch replaces the muzzle flash and crosshair entirely. Example: at
        // 1920x1080, x = 420, the texture spans 420 to 1500, the left bar covers 0 to 421 and the
        // right bar covers 1499 to 1920.
        if (w != null && firstPerson && ClientInput.scopeLevel() > 0) {
            // Square scope texture centered on screen, full height.
            int x = (sw - sh) / 2;
            // The SCOPE1 alt selects the dot reticle.
            g.blit(w.alt() == Weapon.Alt.SCOPE1 ? SCOPE_DOT : SCOPE, x, 0, sh, sh);
            // Black out the screen on both sides of the scope texture.
            g.fill(0, 0, x + 1, sh, 0xFF000000);
            // Each black bar overlaps the texture by one pixel, so rounding in (sw - sh) / 2 can't
            // leave an uncovered column.
            g.fill(x + sh - 1, 0, sw, sh, 0xFF000000);
        } else if (w != null && firstPerson) {
            if (DEBUG && (FRAMES % 10 == 0))
                StrikeArsenal.LOG.info("hud dbg: active={} nanos={}",
                        ClientFx.fpFlashActive(), ClientFx.fpFlashNanos);
            if (ClientFx.fpFlashActive()) muzzleFlash(g, sw, sh);
            crosshair(g, w, p, sw, sh, partialTick);
        }
        // hitmarker shown for 5 ticks after a hit
        long age = ClientInput.clientTicks() - hitTick;
        // Drawn in both branches and even without a gun, but only in first person. Integer halving
        // centres it: an 11-pixel marker starts 5 pixels left of and above the centre.
        if (SAConfig.INSTANCE.hitmarkers && age <= 5 && firstPerson) {
            int sz = hitKill ? 15 : 11;
            g.blit(hitKill ? HITMARKER_KILL : HITMARKER, sw / 2 - sz / 2, sh / 2 - sz / 2, sz, sz);
        }
    }

    private static final boolean DEBUG = Boolean.getBoolean("strikearsenal.debug");
    private static long dbgLast;

    /**
     * Viewmodel-space muzzle flash, projected to the screen with a 70° vertical
     * FOV (35° half angle) and scaled by its depth.
     */
    private static void muzzleFlash(Gfx g, int sw, int sh) {
        // Limits the debug log to one line per half second.
        if (DEBUG && ClientClock.nanos() - dbgLast > 500_000_000L) {
            dbgLast = ClientClock.nanos();
            StrikeArsenal.LOG.info("flash dbg: frameAge={}ms size={} view={}",
                    (ClientClock.nanos() - ViewModel.muzzleFrameNanos) / 1e6,
                    ClientFx.fpFlashSize, ViewModel.MUZZLE_VIEW);
        }
        // Skip when the muzzle point is older than one second.
        if (ClientClock.nanos() - ViewModel.muzzleFrameNanos > 1_000_000_000L) return;
        if (ClientFx.fpFlashSize <= 0) return;
        Vector3f v = ViewModel.MUZZLE_VIEW;
        // View space looks down -z, so depth is the distance in front of the camera; points behind
        // it or closer than 0.05 are skipped, since dividing by a tiny depth would blow up the
        // size.
        float depth = -v.z;
        if (depth < 0.05f) return;
        // cot(35°) ≈ 1.428 maps the half-angle to normalized device coordinates.
        float scale = (float) (1 / Math.tan(Math.toRadians(35))); // 35° half fov
        float aspect = (float) sw / Math.max(1, sh);
        // Example: v = (0.1, -0.1, -0.5) at 1920x1080 gives aspect 1.778, x = 0.1 × 1.428 / 1.778
        // / 0.5 ≈ 0.161, so screenX ≈ 1114; y = 1 + 0.286, so screenY ≈ 694.
        float screenX = ((v.x * scale / aspect / depth) + 1f) * 0.5f * sw;
        float screenY = (1f - v.y * scale / depth) * 0.5f * sh;
        // The projected size in pixels; scaling by size/128 makes the 128-unit sprite, drawn
        // centred at -64, come out exactly that wide.
        float size = ClientFx.fpFlashSize * scale / depth * 0.5f * sh;
        g.push();
        g.translate(screenX, screenY);
        g.rotate(ClientFx.fpFlashAngle);
        g.scale(size / 128f);
        // exactly one of the 4 variants is drawn
        g.blit(MUZZLE_FLASH[ClientFx.fpFlashVariant & 3], -64, -64, 128, 128, 0xFFFFFFFF);
        g.pop();
    }

    private static void crosshair(Gfx g, Weapon w, LocalPlayer p, int sw, int sh, float pt) {
        int cx = sw / 2, cy = sh / 2;
        int col = SAConfig.INSTANCE.crosshairArgb();
        if (w.kind() == Weapon.Kind.SNIPER) { // bare black-outlined dot
            g.fill(cx - 1, cy - 1, cx + 1, cy + 1, 0xAA000000);
            g.fill(cx, cy, cx + 1, cy + 1, col);
            return;
        }
        float gap;
        if (SAConfig.INSTANCE.dynamicCrosshair) {
            // Spread in degrees from base, horizontal movement speed, bloom,
            // airborne and crouch state.
            double spd = Math.sqrt(p.getDeltaMovement().x * p.getDeltaMovement().x
                    + p.getDeltaMovement().z * p.getDeltaMovement().z);
            // Horizontal speed up to 0.02 blocks per tick counts as standing; the rate reaches 1
            // at 0.22 and is capped at 1.35. Squaring makes the penalty grow quadratically: at a
            // speed of 0.12 the rate is 0.5, so spreadMove is weighted by 0.25.
            float rate = (float) Mth.clamp((spd - 0.02) / 0.2, 0, 1.35);
            float spread = w.spreadBase()
                    + w.spreadMove() * rate * rate + ClientInput.bloom();
            if (!p.onGround()) spread += w.spreadAir();
            // The crouch multiplier applies only on the ground, so it never scales the air
            // penalty.
            if (p.isCrouching() && p.onGround()) spread *= w.crouchMult();
            gap = spread;
        } else {
            gap = w.spreadBase(); // static crosshair: base spread only
        }
        double fov = Minecraft.getInstance().options.fov().get();
        // gap in pixels scales by tan(spread)/tan(fov/2)
        double px = (sh / 2.0) * Math.tan(Math.toRadians(gap))
                / Math.tan(Math.toRadians(fov / 2.0));
        // The two-pixel base keeps the bars off the centre pixel even at zero spread.
        int gapPx = 2 + (int) Math.round(Math.min(px, 60.0)); // gap capped at 60px
        int len = 5, t = 1;
        int edge = 0xAA000000;
        // With these offsets exactly gapPx empty pixels lie on each side of centre pixel cx in
        // both axes.
        bar(g, cx - gapPx - len, cy, len, t, col, edge, true);
        bar(g, cx + gapPx + 1, cy, len, t, col, edge, true);
        bar(g, cx, cy - gapPx - len, len, t, col, edge, false);
        bar(g, cx, cy + gapPx + 1, len, t, col, edge, false);
    }

    private static void bar(Gfx g, int x, int y, int len, int t, int col, int edge, boolean horiz) {
        if (horiz) {
            // The outline rectangle is one pixel larger on every side and is drawn first, so the
            // colour fill covers it except for a one-pixel rim.
            g.fill(x - 1, y - 1, x + len + 1, y + t + 1, edge);
            g.fill(x, y, x + len, y + t, col);
        } else {
            g.fill(x - 1, y - 1, x + t + 1, y + len + 1, edge);
            g.fill(x, y, x + t, y + len, col);
        }
    }

    // ---------- overlay (ammo, kill feed) ----------
    public static void renderOverlay(Gfx g, float partialTick) {
        FRAMES++;
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return;
        int sw = g.width(), sh = g.height();
        // The screen flash below is still drawn when the HUD is hidden.
        if (!ClientCompat.hudHidden()) {
            ammoPanel(g, p, sw, sh, partialTick);
            if (SAConfig.INSTANCE.killFeed) killFeed(g, sw);
        }
        // screen flash: full-screen white wash, alpha fades out over the last 45%
        if (flashLeft > 0 && flashTotal > 0) {
            float t = flashLeft - partialTick;
            // Full strength for the first 55% of the duration, then a linear fall to zero over the
            // last 45%, squared. Example: total 20 ticks gives a threshold of 9; at t = 4.5, f =
            // 0.5 and intensity 1 yields alpha 63. Subtracting partialTick smooths the fade
            // between ticks.
            float f = t > flashTotal * 0.45f ? 1f : Math.max(0f, t / (flashTotal * 0.45f));
            int a = (int) (Mth.clamp(f * f * flashIntensity, 0, 1) * 255);
            // Alpha of 2 or less is skipped as invisible.
            if (a > 2) g.fill(0, 0, sw, sh, (a << 24) | 0xFFFFFF);
        }
    }

    private static void ammoPanel(Gfx g, LocalPlayer p, int sw, int sh, float pt) {
        ItemStack main = p.getMainHandItem();
        // rx is the panel's right edge, y its top and by its bottom.
        int rx = sw - 8, y = sh - 42, by = sh - 8;
        if (main.getItem() instanceof GunItem gi) {
            Weapon w = gi.weapon;
            int ammo = GunState.ammo(main);
            boolean creative = p.getAbilities().instabuild;
            String reserveStr = w.kind() == Weapon.Kind.ZEUS ? "" // Zeus shows no reserve
                    : creative ? "\u221e" : Integer.toString(GunState.reserve(main, w));
            String ammoStr = Integer.toString(ammo);
            // The threshold is a fifth of the magazine, at least 1: a 30-round magazine warns at 6
            // or fewer, a 3-round one at 1 (3/5 = 0).
            boolean low = ammo <= Math.max(1, w.mag() / 5);
            int ammoCol;
            if (low) {
                // The colour toggles every 5 ticks.
                boolean flashOn = (ClientInput.clientTicks() / 5) % 2 == 0; // low-ammo warning
                ammoCol = flashOn ? 0xFFFF4A3A : 0xFFB02A20;
            } else ammoCol = 0xFFFFFFFF;
            String mode = null;
            if (w.alt() == Weapon.Alt.BURST && GunState.burstMode(main)) mode = "BURST";
            else if (w.alt() == Weapon.Alt.SILENCER && !GunState.flag(main, GunState.FLAG_NO_SUPPRESSOR))
                mode = "SUPPRESSED";
            int resW = g.font().width(reserveStr);
            int ammoW = g.font().width(ammoStr) * 2; // drawn at 2x
            int modeW = mode == null ? 0 : g.font().width(mode) + 10;
            // The width fits the wider of the ammo row (doubled ammo, reserve and padding) and the
            // title row (name plus the mode label, or at least 44).
            int panelW = Math.max(ammoW + resW + 22, g.font().width(w.name()) + Math.max(44, modeW + 4));
            // panel
            g.fill(rx - panelW - 4, y, rx + 2, by + 2, 0x66000000);
            g.fill(rx - panelW - 4, y, rx - panelW - 2, by + 2, 0xCCFFC04A); // panel accent edge
            g.text(w.name(), rx - panelW + 2, y + 3, 0xFFFFD27A, true);
            // big ammo
            int ax = rx - resW - 10 - ammoW;
            g.push();
            g.translate(ax, y + 16);
            g.scale(2f);
            g.text(ammoStr, 0, 0, ammoCol, true);
            g.pop();
            if (!reserveStr.isEmpty()) g.textRight("/ " + reserveStr, rx, by - 10, 0xFFB8B8B8, true);
            if (mode != null) g.textRight(mode, rx, y + 3, 0xFF9FE39F, true);
            // reload bar just above the panel
            float rp = ClientInput.reloadProgress(pt);
            // A negative progress means no reload is running; otherwise the bar fills rp of the
            // panel width.
            if (rp >= 0) {
                g.fill(rx - panelW, y - 6, rx, y - 3, 0x88000000);
                g.fill(rx - panelW, y - 6, rx - panelW + (int) (panelW * rp), y - 3, 0xFFFFC04A);
            }
        } else if (main.getItem() instanceof GrenadeItem) {
            // Grenades get only a count and a name, with no background panel.
            g.textRight("x" + main.getCount(), rx, by - 10, 0xFFFFFFFF, true);
            g.textRight(main.getHoverName().getString(), rx, by - 22, 0xFFFFD27A, true);
        }
    }

    private static void killFeed(Gfx g, int sw) {
        int y = 6;
        // Each row is 16 pixels tall and spaced 18 apart, so newer kills stack downward from y =
        // 6.
        for (int idx = FEED.size() - 1; idx >= 0; idx--) { // newest on top
            Kill kf = FEED.get(idx);
            var s = kf.feed();
            Font f = g.font();
            int killerW = f.width(s.killer()), victimW = f.width(s.victim());
            // iconW must match the icons drawn below
            int iconW = ((s.flags() & SAPayloads.KillFeed.F_HEAD) != 0 ? 11 : 0)
                    + ((s.flags() & SAPayloads.KillFeed.F_WALLBANG) != 0 ? 11 : 0)
                    + ((s.flags() & SAPayloads.KillFeed.F_NOSCOPE) != 0 ? 11 : 0); // no-scope icon
            // Killer text, spacing, an 18-pixel item slot, the 11-pixel flag icons, victim text
            // and padding; the row is right-aligned 6 pixels from the screen edge.
            int w = killerW + 4 + 18 + iconW + 4 + victimW + 10;
            int x = sw - 6 - w;
            // kills involving the local player get a colored rim
            boolean mine = s.killerIsSelf() || s.victimIsSelf();
            int bg = 0xAA101010;
            g.fill(x, y, x + w, y + 16, bg);
            if (mine) {
                int rim = 0xFFD8342A;
                g.fill(x, y, x + w, y + 1, rim);              // top rim
                g.fill(x, y + 15, x + w, y + 16, rim);        // bottom rim
                g.fill(x, y, x + 1, y + 16, rim);             // left rim
                g.fill(x + w - 1, y, x + w, y + 16, rim);     // right rim
            }
            int tx = x + 5;
            g.text(s.killer(), tx, y + 4, 0xFF8EC8FF, true);
            tx += killerW + 3;
            if (!kf.icon().isEmpty()) { // weapon that did it
                g.item(kf.icon(), tx, y);
            }
            // The 18-pixel slot is kept even without an icon, so flag icons and victim names stay
            // at the same offset.
            tx += 18;
            // Each flag icon is 10 pixels wide with 1 pixel spacing, in the order no-scope,
            // wallbang, headshot.
            if ((s.flags() & SAPayloads.KillFeed.F_NOSCOPE) != 0) { g.blit(ICON_NOSCOPE, tx, y + 3, 10, 10); tx += 11; }
            if ((s.flags() & SAPayloads.KillFeed.F_WALLBANG) != 0) { g.blit(ICON_WALLBANG, tx, y + 3, 10, 10); tx += 11; }
            if ((s.flags() & SAPayloads.KillFeed.F_HEAD) != 0) { g.blit(ICON_HEADSHOT, tx, y + 3, 10, 10); tx += 11; }
            g.text(s.victim(), tx + 2, y + 4, 0xFFFFC27A, true);
            y += 18;
        }
    }
}
