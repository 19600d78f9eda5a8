/*
 * Defines a fixed catalogue of Weapon records, built once when the class is first initialised, and
 * two ways to find one of them. Callers pick an entry either by its position in the table, which
 * is bounds-checked and yields null outside it, or by its string id, which is matched by a linear
 * scan in table order. Both lookups only read the shared static array and keep no state between
 * calls, so nothing has to be called before them. Entries are laid out in groups by Weapon.Kind,
 * with pistols first and the single ZEUS entry last.
 */
package com.veldatro.strikearsenal.weapon;

/**
 * Static table of all weapons; each entry's index in {@link #ALL} matches its first constructor argument.
 */
public final class WeaponData {

    /**
     * The constructor is private and empty, so no instance can be made from outside the class.
     * Every member here is static and is reached through the class itself.
     */
    private WeaponData() {}

    /**
     * Holds 35 entries, numbered 0 through 34 with no gaps, which is what lets byIndex return
     * ALL[i] directly. A new weapon must be appended with the next number, or inserted with every
     * later number shifted, or the index rule stated on the class breaks. On the fifth line of
     * each entry, the first two values are non-zero only where Alt is SCOPE1 or SCOPE2, and every
     * other entry passes 0f, 0f there. The string and whole number near the end are shared inside
     * a group: "pistol" with 12, "smg" with 14 and "rifle" with 20. Heavies, snipers and ZEUS pass
     * "single" with 17, 24 and 10.
     */
    public static final Weapon[] ALL = new Weapon[]{
        // ===== PISTOLS =====
        new Weapon(0, "glock18", "Glock-18", Weapon.Kind.PISTOL, 200, 30f, 0.47f, 400f,
            20, 120, 2.27f, Weapon.Fire.SEMI, Weapon.Alt.BURST, 1,
            0.85f, 1.00f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 1.5f, 0.35f, 16.0f, "pistol", 12,
            0.230f, -0.098f, 0.892f, 105, new float[]{-0.045f,0.0716f,-0.0367f,-0.0525f,-0.1456f,0.0575f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0079f,-0.0016f,0.0448f,-0.2582f,0.1944f,0.162f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(1, "usp_s", "USP-S", Weapon.Kind.PISTOL, 200, 35f, 0.505f, 352f,
            12, 24, 2.2f, Weapon.Fire.SEMI, Weapon.Alt.SILENCER, 1,
            0.91f, 1.00f, 240f, 0.40f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 2.0f, 0.35f, 16.0f, "pistol", 12,
            0.181f, -0.087f, 1.167f, 105, new float[]{-0.0445f,0.0694f,-0.0344f,-0.0525f,-0.1456f,0.0575f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0079f,-0.0016f,0.0448f,-0.2602f,0.1897f,0.1488f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(2, "p2000", "P2000", Weapon.Kind.PISTOL, 200, 35f, 0.505f, 352f,
            13, 52, 2.2f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.91f, 1.00f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 2.0f, 0.35f, 16.0f, "pistol", 12,
            0.234f, -0.102f, 0.870f, 105, new float[]{-0.0423f,0.0521f,-0.0278f,-0.0536f,-0.1367f,0.0545f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0073f,-0.0014f,0.0413f,-0.2616f,0.2009f,0.1446f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(3, "p250", "P250", Weapon.Kind.PISTOL, 300, 38f, 0.640f, 400f,
            13, 26, 2.2f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.85f, 1.00f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 2.2f, 0.35f, 16.0f, "pistol", 12,
            0.231f, -0.098f, 0.887f, 105, new float[]{-0.0445f,0.0696f,-0.0344f,-0.0525f,-0.1456f,0.0575f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0079f,-0.0016f,0.0448f,-0.2601f,0.1934f,0.1505f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(4, "fiveseven", "Five-SeveN", Weapon.Kind.PISTOL, 500, 32f, 0.9115f, 400f,
            20, 100, 2.2f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.85f, 1.50f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 2.0f, 0.35f, 16.0f, "pistol", 12,
            0.224f, -0.095f, 0.924f, 105, new float[]{-0.047f,0.0835f,-0.044f,-0.0521f,-0.1526f,0.0572f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0079f,-0.0016f,0.0448f,-0.2606f,0.1829f,0.1441f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(5, "tec9", "Tec-9", Weapon.Kind.PISTOL, 500, 33f, 0.902f, 500f,
            18, 90, 2.5f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.83f, 1.50f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 2.0f, 0.35f, 16.0f, "pistol", 12,
            0.200f, -0.081f, 1.066f, 97, new float[]{0.0334f,0.0538f,0.0008f,0.0051f,-0.1565f,-0.0241f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2969f,0.1876f,-0.0693f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(6, "cz75a", "CZ75-Auto", Weapon.Kind.PISTOL, 500, 31f, 0.7765f, 600f,
            12, 12, 2.7f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.85f, 1.00f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 1.0f, 0.35f, 16.0f, "pistol", 12,
            0.221f, -0.098f, 0.945f, 105, new float[]{-0.0214f,0.0984f,-0.2936f,-0.0534f,-0.1523f,0.0503f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0073f,-0.0014f,0.0413f,-0.261f,0.1912f,0.1446f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(7, "dual_berettas", "Dual Berettas", Weapon.Kind.PISTOL, 300, 38f, 0.575f, 500f,
            30, 120, 3.8f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.79f, 1.00f, 240f, 0.55f,
            2.4f, 7f, 0.85f, 1.4f, 5f,
            0f, 0f, 2.0f, 0.35f, 16.0f, "pistol", 12,
            0.222f, -0.098f, 0.940f, 104, new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0079f,-0.0016f,0.0448f,-0.3565f,0.1814f,0.1548f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(8, "deagle", "Desert Eagle", Weapon.Kind.PISTOL, 700, 53f, 0.9320f, 267f,
            7, 35, 2.2f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.81f, 2.00f, 230f, 0.50f,
            2.4f, 7f, 0.85f, 3.0f, 5f,
            0f, 0f, 4.6f, 0.35f, 16.0f, "pistol", 12,
            0.204f, -0.081f, 1.034f, 105, new float[]{-0.0492f,0.0908f,-0.0443f,-0.0516f,-0.163f,0.0568f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0.0097f,-0.0019f,0.0551f,-0.2633f,0.1949f,0.1327f,-0.1736f,0.0344f,-0.9842f}),
        new Weapon(9, "r8_revolver", "R8 Revolver", Weapon.Kind.PISTOL, 600, 86f, 0.9320f, 85f,
            8, 8, 2.3f, Weapon.Fire.REVOLVER, Weapon.Alt.REVOLVER_FAN, 1,
            0.94f, 2.00f, 220f, 0.50f,
            2.4f, 7f, 0.85f, 3.0f, 5f,
            0f, 0f, 5.2f, 0.35f, 16.0f, "pistol", 12,
            0.213f, -0.096f, 0.990f, 96, new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.27f,0.27f,0.12f,-0.1736f,0.0344f,-0.9842f}),

        // ===== SMGs =====
        new Weapon(10, "mac10", "MAC-10", Weapon.Kind.SMG, 1050, 29f, 0.575f, 800f,
            30, 100, 2.6f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.80f, 1.00f, 240f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.55f, 0.30f, 14.0f, "smg", 14,
            0.277f, -0.102f, 0.671f, 97, new float[]{-0.0141f,0.1612f,-0.1494f,0.0061f,-0.0892f,-0.0059f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.222f,0.1941f,0.2728f,-0.1908f,0.0514f,-0.9803f}),
        new Weapon(11, "mp9", "MP9", Weapon.Kind.SMG, 1250, 26f, 0.600f, 857f,
            30, 120, 2.1f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.87f, 1.00f, 240f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.495f, 0.30f, 14.0f, "smg", 14,
            0.275f, -0.105f, 0.678f, 97, new float[]{-0.0103f,0.1166f,-0.1456f,0.0061f,-0.0892f,-0.0059f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2219f,0.1894f,0.2754f,-0.1908f,0.0514f,-0.9803f}),
        new Weapon(12, "mp7", "MP7", Weapon.Kind.SMG, 1400, 29f, 0.625f, 750f,
            30, 120, 3.1f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.85f, 1.00f, 220f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.55f, 0.30f, 14.0f, "smg", 14,
            0.276f, -0.110f, 0.717f, 97, new float[]{-0.0143f,0.12f,-0.1619f,0.0061f,-0.0892f,-0.0059f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2108f,0.1541f,0.2805f,-0.1908f,0.0514f,-0.9803f}),
        new Weapon(13, "mp5sd", "MP5-SD", Weapon.Kind.SMG, 1400, 27f, 0.625f, 750f,
            30, 120, 3.0f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.85f, 1.00f, 235f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.55f, 0.30f, 14.0f, "smg", 14,
            0.249f, -0.145f, 0.952f, 97, new float[]{-0.0076f,0.0829f,-0.1428f,0.0040f,-0.0941f,-0.0194f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2282f,0.2153f,0.1373f,-0.1908f,0.0514f,-0.9803f}),
        new Weapon(14, "ump45", "UMP-45", Weapon.Kind.SMG, 1200, 35f, 0.650f, 666f,
            25, 100, 3.5f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.75f, 1.00f, 230f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.605f, 0.30f, 14.0f, "smg", 14,
            0.271f, -0.145f, 0.833f, 97, new float[]{0.0025f,0.0714f,-0.0975f,0.0052f,-0.0999f,-0.0154f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2324f,0.2205f,0.1171f,-0.1908f,0.0514f,-0.9803f}),
        new Weapon(15, "p90", "P90", Weapon.Kind.SMG, 2350, 26f, 0.690f, 857f,
            50, 100, 3.3f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.86f, 1.00f, 230f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.468f, 0.30f, 14.0f, "smg", 14,
            0.269f, -0.090f, 0.694f, 96, new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2288f,0.4382f,0.3579f,-0.1908f,0.0514f,-0.9803f}),
        new Weapon(16, "pp_bizon", "PP-Bizon", Weapon.Kind.SMG, 1400, 27f, 0.575f, 750f,
            64, 120, 2.4f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.80f, 1.00f, 240f, 0.95f,
            2.6f, 8f, 0.80f, 0.35f, 6f,
            0f, 0f, 0.440f, 0.30f, 14.0f, "smg", 14,
            0.268f, -0.150f, 0.853f, 97, new float[]{-0.0021f,0.0006f,-0.0110f,-0.0169f,-0.0283f,-0.1010f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2547f,0.3205f,0.0428f,-0.1908f,0.0514f,-0.9803f}),

        // ===== HEAVIES =====
        new Weapon(17, "nova", "Nova", Weapon.Kind.HEAVY, 1050, 26f, 0.500f, 68f,
            8, 32, 0.55f, Weapon.Fire.PUMP, Weapon.Alt.NONE, 9,
            0.70f, 1.00f, 220f, 4.50f,
            2.0f, 7f, 0.90f, 0.50f, 4f,
            0f, 0f, 4.5f, 0.60f, 12.0f, "single", 17,
            0.195f, -0.133f, 1.148f, 114, new float[]{-0.0523f,0.0118f,-0.226f,-0.0073f,0.0016f,-0.0314f,0.0182f,-0.0041f,0.0786f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.19f,0.26f,0.31f,-0.225f,0.0510f,-0.973f}),
        new Weapon(18, "xm1014", "XM1014", Weapon.Kind.HEAVY, 2000, 20f, 0.800f, 171f,
            7, 32, 0.5f, Weapon.Fire.SHOTGUN, Weapon.Alt.NONE, 6,
            0.70f, 1.00f, 215f, 4.00f,
            2.0f, 7f, 0.90f, 0.50f, 4f,
            0f, 0f, 4.5f, 0.60f, 12.0f, "single", 17,
            0.221f, -0.139f, 1.038f, 112, new float[]{-0.0531f,0.0040f,-0.2314f,-0.0073f,0.0016f,-0.0314f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.19f,0.26f,0.31f,-0.225f,0.0510f,-0.973f}),
        new Weapon(19, "sawedoff", "Sawed-Off", Weapon.Kind.HEAVY, 1100, 32f, 0.750f, 71f,
            7, 32, 0.55f, Weapon.Fire.PUMP, Weapon.Alt.NONE, 8,
            0.45f, 1.00f, 210f, 6.50f,
            2.0f, 7f, 0.90f, 0.50f, 4f,
            0f, 0f, 4.5f, 0.60f, 12.0f, "single", 17,
            0.248f, -0.156f, 0.920f, 114, new float[]{-0.0463f,0.0085f,-0.2006f,-0.0073f,0.0016f,-0.0314f,0.0159f,-0.0036f,0.0688f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.19f,0.26f,0.31f,-0.225f,0.0510f,-0.973f}),
        new Weapon(20, "mag7", "MAG-7", Weapon.Kind.HEAVY, 1300, 30f, 0.750f, 71f,
            5, 32, 2.5f, Weapon.Fire.PUMP, Weapon.Alt.NONE, 8,
            0.45f, 1.00f, 225f, 3.40f,
            2.0f, 7f, 0.90f, 0.50f, 4f,
            0f, 0f, 4.5f, 0.60f, 12.0f, "single", 17,
            0.261f, -0.121f, 0.776f, 99, new float[]{-0.0256f,0.0705f,-0.2309f,0.0027f,-0.0806f,-0.0049f,0.0136f,-0.0031f,0.0590f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2075f,0.2116f,0.3047f,-0.225f,0.0510f,-0.973f}),

        // ===== MACHINE GUNS =====
        new Weapon(21, "m249", "M249", Weapon.Kind.LMG, 5200, 32f, 0.800f, 750f,
            100, 200, 5.7f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.97f, 2.00f, 195f, 1.30f,
            5.5f, 12f, 0.80f, 0.25f, 4f,
            0f, 0f, 0.55f, 0.40f, 10.0f, "lmg", 24,
            0.224f, -0.145f, 1.115f, 97, new float[]{0.0112f,0.0430f,-0.2038f,-0.0168f,-0.0693f,-0.0001f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2287f,0.2994f,0.2416f,-0.2079f,0.0512f,-0.9768f}),
        new Weapon(22, "negev", "Negev", Weapon.Kind.LMG, 1700, 35f, 0.710f, 800f,
            150, 300, 5.7f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.97f, 2.00f, 150f, 1.30f,
            5.5f, 12f, 0.80f, 0.25f, 4f,
            0f, 0f, 0.605f, 0.40f, 10.0f, "lmg", 24,
            0.228f, -0.146f, 1.094f, 97, new float[]{0.0177f,0.0181f,-0.1787f,-0.0168f,-0.0693f,-0.0001f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2287f,0.2994f,0.2416f,-0.2079f,0.0512f,-0.9768f}),

        // ===== RIFLES =====
        new Weapon(23, "galil_ar", "Galil AR", Weapon.Kind.RIFLE, 1800, 30f, 0.775f, 666f,
            35, 90, 3.0f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.98f, 2.00f, 215f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0f, 0f, 0.807f, 0.42f, 11.0f, "rifle", 20,
            0.226f, -0.146f, 1.017f, 97, new float[]{-0.0144f,0.1007f,-0.1553f,-0.0015f,-0.0897f,-0.0251f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2218f,0.1943f,0.1571f,-0.225f,0.0510f,-0.973f}),
        new Weapon(24, "famas", "FAMAS", Weapon.Kind.RIFLE, 1950, 30f, 0.700f, 666f,
            25, 90, 3.3f, Weapon.Fire.AUTO, Weapon.Alt.BURST, 1,
            0.96f, 2.00f, 220f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0f, 0f, 0.748f, 0.42f, 11.0f, "rifle", 20,
            0.287f, -0.152f, 0.752f, 97, new float[]{-0.0399f,0.0742f,-0.2635f,0.0017f,-0.0904f,-0.0114f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.1690f,0.2247f,0.3942f,-0.225f,0.0510f,-0.973f}),
        new Weapon(25, "ak47", "AK-47", Weapon.Kind.RIFLE, 2700, 36f, 0.775f, 600f,
            30, 90, 2.43f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.98f, 2.00f, 215f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0f, 0f, 0.918f, 0.42f, 11.0f, "rifle", 20,
            0.217f, -0.145f, 1.057f, 97, new float[]{-0.0134f,0.0930f,-0.1514f,-0.0003f,-0.0899f,-0.0202f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2172f,0.2512f,0.1892f,-0.225f,0.0510f,-0.973f}),
        new Weapon(26, "m4a4", "M4A4", Weapon.Kind.RIFLE, 3100, 33f, 0.700f, 666f,
            30, 90, 3.07f, Weapon.Fire.AUTO, Weapon.Alt.NONE, 1,
            0.97f, 2.00f, 225f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0f, 0f, 0.765f, 0.42f, 11.0f, "rifle", 20,
            0.244f, -0.147f, 0.936f, 97, new float[]{-0.0187f,0.1034f,-0.1643f,0.0020f,-0.0904f,-0.0101f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2123f,0.2129f,0.2027f,-0.225f,0.0510f,-0.973f}),
        new Weapon(27, "m4a1_s", "M4A1-S", Weapon.Kind.RIFLE, 2900, 38f, 0.700f, 600f,
            20, 80, 3.07f, Weapon.Fire.AUTO, Weapon.Alt.SILENCER, 1,
            0.99f, 2.00f, 225f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0f, 0f, 0.663f, 0.42f, 11.0f, "rifle", 20,
            0.238f, -0.145f, 0.964f, 97, new float[]{-0.0160f,0.0936f,-0.1546f,0.0020f,-0.0904f,-0.0101f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2119f,0.2288f,0.2077f,-0.225f,0.0510f,-0.973f}),
        new Weapon(28, "sg553", "SG 553", Weapon.Kind.RIFLE, 3000, 30f, 1.000f, 545f,
            30, 90, 2.8f, Weapon.Fire.AUTO, Weapon.Alt.SCOPE1, 1,
            0.98f, 2.00f, 210f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0.18f, 4f, 0.807f, 0.42f, 11.0f, "rifle", 20,
            0.260f, -0.155f, 0.868f, 97, new float[]{-0.0119f,0.0808f,-0.1439f,-0.0005f,-0.0899f,-0.0212f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2187f,0.2185f,0.1758f,-0.225f,0.0510f,-0.973f}),
        new Weapon(29, "aug", "AUG", Weapon.Kind.RIFLE, 3300, 28f, 0.900f, 600f,
            30, 90, 3.8f, Weapon.Fire.AUTO, Weapon.Alt.SCOPE1, 1,
            0.98f, 2.00f, 220f, 0.32f,
            5.0f, 12f, 0.75f, 0.50f, 6.5f,
            0.18f, 4f, 0.765f, 0.42f, 11.0f, "rifle", 20,
            0.272f, -0.151f, 0.814f, 97, new float[]{-0.0219f,0.0456f,-0.1906f,-0.0003f,-0.0899f,-0.0202f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.1666f,0.2076f,0.4014f,-0.225f,0.0510f,-0.973f}),

        // ===== SNIPERS =====
        new Weapon(30, "ssg08", "SSG 08", Weapon.Kind.SNIPER, 1700, 88f, 0.850f, 48f,
            10, 90, 3.7f, Weapon.Fire.SEMI, Weapon.Alt.SCOPE2, 1,
            0.98f, 2.50f, 230f, 6.50f,
            9.0f, 5f, 0.90f, 0.00f, 8f,
            0.05f, 3f, 3.3f, 0.40f, 9.0f, "single", 24,
            0.185f, -0.132f, 1.253f, 101, new float[]{-0.017f,0.0219f,-0.1949f,0.0020f,-0.0587f,-0.0035f,0f,0f,0f,-0.0361f,-0.053f,0.0596f,0.0044f,0.0129f,-0.0002f,0.0163f,-0.004f,0.0766f,0f,0f,0f,-0.2129f,0.2739f,0.2142f,-0.2079f,0.0512f,-0.9768f}),
        new Weapon(31, "awp", "AWP", Weapon.Kind.SNIPER, 4750, 115f, 0.975f, 41f,
            5, 30, 3.67f, Weapon.Fire.SEMI, Weapon.Alt.SCOPE2, 1,
            0.99f, 2.50f, 200f, 6.50f,
            9.0f, 14f, 0.90f, 0.00f, 8f,
            0.02f, 7f, 5.5f, 0.40f, 9.0f, "single", 24,
            0.164f, -0.125f, 1.350f, 101, new float[]{-0.0125f,0.0211f,-0.1788f,0.0020f,-0.0587f,-0.0035f,0f,0f,0f,-0.0323f,-0.067f,0.089f,0.0043f,0.0139f,-0.0002f,0.0183f,-0.0045f,0.0862f,0f,0f,0f,-0.2198f,0.2807f,0.183f,-0.2079f,0.0512f,-0.9768f}),
        new Weapon(32, "g3sg1", "G3SG1", Weapon.Kind.AUTOSNIPER, 5000, 80f, 0.825f, 240f,
            20, 90, 4.7f, Weapon.Fire.SEMI, Weapon.Alt.SCOPE2, 1,
            0.98f, 2.50f, 215f, 4.50f,
            8.0f, 13f, 0.85f, 0.80f, 5f,
            0.12f, 6f, 2.0f, 0.30f, 10.0f, "single", 24,
            0.225f, -0.144f, 1.063f, 97, new float[]{-0.0148f,0.0591f,-0.1762f,0.0024f,-0.0878f,-0.0081f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2119f,0.2322f,0.2097f,-0.2079f,0.0512f,-0.9768f}),
        new Weapon(33, "scar20", "SCAR-20", Weapon.Kind.AUTOSNIPER, 5000, 80f, 0.825f, 240f,
            20, 90, 3.10f, Weapon.Fire.SEMI, Weapon.Alt.SCOPE2, 1,
            0.98f, 2.50f, 215f, 4.50f,
            8.0f, 13f, 0.85f, 0.80f, 5f,
            0.12f, 6f, 2.0f, 0.30f, 10.0f, "single", 24,
            0.239f, -0.145f, 0.998f, 97, new float[]{-0.0182f,0.0754f,-0.1887f,0.0020f,-0.0877f,-0.0100f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.2086f,0.2315f,0.2251f,-0.2079f,0.0512f,-0.9768f}),

        // ===== UTILITY =====
        new Weapon(34, "zeus_x27", "Zeus x27", Weapon.Kind.ZEUS, 200, 500f, 1.000f, 20f,
            1, 0, 0f, Weapon.Fire.SEMI, Weapon.Alt.NONE, 1,
            0.00f, 0.00f, 220f, 0.20f,
            1.0f, 3f, 1.00f, 0.00f, 5f,
            0f, 0f, 1.0f, 0.00f, 10.0f, "single", 10,
            0.259f, -0.125f, 0.848f, 64, new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,-0.25f,0.26f,0.12f,-0.1736f,0.0344f,-0.9842f}),
    };

    /**
     * Returns the entry stored at position i. Because entry numbers match positions, byIndex(25)
     * yields the entry constructed with 25, and byIndex(ALL.length - 1) yields the last one.
     * Negative values, and values of ALL.length or more, give null instead of throwing
     * ArrayIndexOutOfBoundsException. Any caller passing an index it has not range-checked must
     * therefore handle a null result before using it.
     */
    public static Weapon byIndex(int i) {
        // The lower-bound test runs first and the && short-circuits, so ALL[i] is read only when
        // both bounds hold. With 35 entries, -1 and 35 both fail and return null, while 0 and 34
        // return the first and last entries. Lookup takes constant time and depends only on array
        // position, not on the number stored inside the Weapon, so the two stay consistent only
        // while the table keeps its numbering.
        return (i >= 0 && i < ALL.length) ? ALL[i] : null;
    }

    /**
     * Finds the entry whose id() equals the given value, checking entries from index 0 upward.
     * Matching goes through equals on the value returned by id(), not through any looser or
     * partial comparison. A null or unknown id returns null only after every entry has been
     * checked, so a miss always costs a full pass over the table.
     */
    public static Weapon byId(String id) {
        // The loop returns on the first match, so if two entries ever shared an id, the one
        // earlier in ALL would win and the later one could not be reached through this method.
        // Each call is linear in the table size, up to 35 comparisons, and nothing is cached
        // between calls.
        for (Weapon w : ALL) if (w.id().equals(id)) return w;
        // Reached only when no entry matched. This includes a null id, since equals with a null
        // argument returns false under the Object.equals contract. Callers must treat null as "not
        // found".
        return null;
    }
}
