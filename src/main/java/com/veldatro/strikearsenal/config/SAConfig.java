package com.veldatro.strikearsenal.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldatro.strikearsenal.StrikeArsenal;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Strike Arsenal config — one flat JSON file at {@code config/strikearsenal.json}.
 * Values are public + mutable; {@link #load()} writes defaults back so the file is
 * discoverable and hand-editable.
 */
public final class SAConfig {

    /**
     * load() swaps in a new object when the file parses, so a reference held from before load()
     * keeps the old values.
     */
    public static SAConfig INSTANCE = new SAConfig();

    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static Path path() { return Paths.get("config", "strikearsenal.json"); }

    // ---- Gameplay -------------------------------------------------------------------

    /** Global multiplier applied to every shot's damage. */
    public double damageMultiplier = 1.0;
    /** Headshots enabled. */
    public boolean headshots = true;
    /** Bullets pass through thin cover. */
    public boolean wallbang = true;
    /** Bullets shatter glass. */
    public boolean bulletsBreakGlass = true;
    /** Unlimited reserve. */
    public boolean infiniteReserve = false;
    /** Grenades break blocks. */
    public boolean grenadesBreakBlocks = false;
    /** C4 breaks blocks. */
    public boolean c4BreaksBlocks = false;
    /** Seconds before a planted C4 detonates on its own. */
    public int c4TimerSeconds = 40;
    /** Mob kills appear in the kill feed. */
    public boolean killFeedForMobs = true;

    // ---- HUD ------------------------------------------------------------------------

    public boolean dynamicCrosshair = true;
    /** Crosshair tint as a hex color. */
    public String crosshairColor = "#4DFF5A";
    public boolean hitmarkers = true;
    public boolean killFeed = true;

    // ---- Visual feedback ------------------------------------------------------------

    public boolean tracers = true;
    /** Bullet-hole decals on blocks. */
    public boolean bulletHoles = true;
    /** How long a bullet-hole decal stays (seconds). */
    public int bulletHoleSeconds = 30;
    public boolean muzzleFlash = true;
    /** Block-impact effects. */
    public boolean impactEffects = true;
    /** Ejected shell casings. */
    public boolean shellCasings = true;

    // ---- Feel -----------------------------------------------------------------------

    /** Scale on weapon recoil (0 = no kick). */
    public double recoilScale = 1.0;
    /** Scale on viewmodel bob (0 = rigid). */
    public double viewmodelBob = 1.0;
    /** Scope sensitivity: lower = slower aim while scoped (1 = full speed). */
    public double scopeSensitivity = 0.5;

    public static void load() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Path p = path();
        try {
            if (Files.exists(p)) {
                try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    // Fields absent from the file keep their initializer defaults, and unknown
                    // keys are skipped.
                    SAConfig loaded = gson.fromJson(r, SAConfig.class);
                    // An empty file parses to null. The current values then stay and are written
                    // back.
                    if (loaded != null) INSTANCE = loaded;
                }
            }
            // Write back (creates the file on first run; keeps a new key's
            // default present on old files).
            Files.createDirectories(p.getParent());
            // This runs only if reading succeeded. A malformed file throws before it, so the file
            // is left untouched and the defaults stay in use.
            try (Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
                gson.toJson(INSTANCE, w);
            }
        } catch (Exception e) {
            StrikeArsenal.LOG.warn("Could not read/write {}: {}", p, e.toString());
        }
    }

    /** crosshairColor parsed to 0xAARRGGBB (ARGB); falls back to the default green on bad input. */
    public int crosshairArgb() {
        try {
            String hex = crosshairColor.startsWith("#") ? crosshairColor.substring(1) : crosshairColor;
            long v = Long.parseLong(hex, 16);
            // Six digits or fewer get full alpha; eight digits keep their own. "#4DFF5A" gives
            // 0xFF4DFF5A and "804DFF5A" gives 0x804DFF5A. "FFF" gives 0xFF000FFF, not a shorthand
            // colour.
            if (hex.length() <= 6) v |= 0xFF000000L;
            return (int) v;
        } catch (Exception ignored) {
            // Reached on a null colour, non-hex text, or more than 16 digits.
            return 0xFF4DFF5A;
        }
    }
}
