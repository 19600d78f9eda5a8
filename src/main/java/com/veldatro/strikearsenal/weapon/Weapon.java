package com.veldatro.strikearsenal.weapon;

/**
 * Stat profile for one weapon. {@code vm} carries per-weapon viewmodel geometry.
 */
public record Weapon(
        int index,
        String id,
        String name,
        Kind kind,
        int price,
        float damage,
        float armorPen,
        float rpm,
        int mag,
        int reserve,
        float reloadSeconds,
        Fire fire,
        Alt alt,
        int pellets,
        float rangeMod,
        float penetration,
        float moveSpeed,
        float spreadBase,
        float spreadMove,
        float spreadAir,
        float crouchMult,
        float bloomPerShot,
        float bloomRecover,
        float scopedBase,
        float scopedMove,
        float recoilV,
        float recoilH,
        float recoilRecover,
        String recoilStyle,
        int deployTicks,
        /** First-person muzzle offset: right / up / forward. */
        float fpMuzzleRight,
        float fpMuzzleUp,
        float fpMuzzleForward,
        /** Bit flags marking which viewmodel elements exist on this weapon (VM_* below). */
        int vmFlags,
        /** Per-weapon viewmodel geometry vector. */
        float[] vm) {

    /** Bit flags: which viewmodel parts the model actually contains. */
    public static final int VM_MAG = 1;
    public static final int VM_PUMP = 1 << 1;
    public static final int VM_BOLT = 1 << 2;
    public static final int VM_SLIDE = 1 << 3;
    public static final int VM_SHELL = 1 << 4;
    public static final int VM_HL = 1 << 5; // left hand
    public static final int VM_HR = 1 << 6; // right hand

    public enum Kind { PISTOL, SMG, HEAVY, LMG, RIFLE, SNIPER, AUTOSNIPER, ZEUS }

    public enum Fire { SEMI, AUTO, SHOTGUN, PUMP, REVOLVER }

    public enum Alt { NONE, SCOPE1, SCOPE2, SILENCER, BURST, REVOLVER_FAN }

    /**
     * True if any bit of the given mask is set in vmFlags.
     */
    public boolean vm(int flag) { return (vmFlags & flag) != 0; }

    public double shotInterval() {
        // Ticks between shots: 20 ticks/s × 60 s = 1200. At 600 rpm this gives 2 ticks. Rpm is
        // floored at 1 so the division never hits zero.
        return 1200.0 / Math.max(1.0f, rpm);
    }

    public int reloadTicks() {
        // Converts seconds to ticks at 20 per second, so 2.5 s becomes 50 ticks. The result is
        // never below 1.
        return Math.max(1, Math.round(reloadSeconds * 20.0f));
    }

    /** Shell-by-shell reload: pump shotguns with more than five rounds, and the XM1014. */
    public boolean shellReload() {
        // xm1014 reloads shell by shell whatever its fire mode.
        return (fire == Fire.PUMP && mag > 5) || id.equals("xm1014");
    }

    public boolean automatic() {
        return fire == Fire.AUTO;
    }

    public boolean scoped() {
        return alt == Alt.SCOPE1 || alt == Alt.SCOPE2;
    }

    public int scopeLevels() {
        return alt == Alt.SCOPE2 ? 2 : (alt == Alt.SCOPE1 ? 1 : 0);
    }

    /** Client FOV multiplier for a given zoom level (0 = unscoped, 1 = first scope...). */
    public float scopeFov(int level) {
        if (level <= 0) return 1.0f;
        // Single-level scopes use 0.5 at every zoom level.
        if (alt == Alt.SCOPE1) return 0.5f;
        // awp's second zoom is tighter than other two-level scopes (0.111 against 0.167).
        if (id.equals("awp")) return level == 1 ? 0.444f : 0.111f;
        return level == 1 ? 0.444f : 0.167f;
    }

    /** Bolt-action sniper rifles. */
    public boolean boltAction() {
        return id.equals("awp") || id.equals("ssg08");
    }

    public boolean isShotgun() {
        return fire == Fire.PUMP || fire == Fire.SHOTGUN;
    }

    /** Weapon damage scaled down by five for Minecraft. */
    public float mcDamage() {
        // 100 damage becomes 20.
        return damage / 5.0f;
    }

    /** Head hit multiplier. */
    public float headMultiplier() {
        return 4.0f;
    }

    /** Engagement range in blocks, by weapon kind. */
    public double maxRange() {
        // Unlisted kinds fall back to 200 blocks.
        return switch (kind) {
            case SNIPER, AUTOSNIPER -> 320;
            case ZEUS -> 5;
            case HEAVY -> 64;
            default -> 200;
        };
    }
}
