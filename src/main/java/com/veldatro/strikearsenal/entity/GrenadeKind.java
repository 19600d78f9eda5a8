/*
 * Defines six grenade variants, each carrying an id string, a price and a fuse value. Turns a
 * synced integer back into a variant by clamping its ordinal.
 */
package com.veldatro.strikearsenal.entity;

/** Grenade variants. */
public enum GrenadeKind {
    //          id                    price  fuse
    HE         ("he_grenade",          300,   32),
    FLASH      ("flashbang",           200,   32),
    SMOKE      ("smoke_grenade",       300,    0),
    MOLOTOV    ("molotov",             400,    0),
    INCENDIARY ("incendiary_grenade",  500,    0),
    DECOY      ("decoy_grenade",        50,    0);

    public final String id;
    public final int price;
    public final int fuse;

    GrenadeKind(String id, int price, int fuse) {
        this.id = id;
        this.price = price;
        this.fuse = fuse;
    }

    /** Molotov and incendiary are the fire grenades. */
    public boolean isFire() {
        return this == MOLOTOV || this == INCENDIARY;
    }

    /**
     * Clamps out-of-range input instead of throwing, so -3 gives HE and 9 gives DECOY.
     */
    public static GrenadeKind byOrdinal(int i) {
        GrenadeKind[] v = values();
        return v[Math.max(0, Math.min(v.length - 1, i))];
    }
}
