/*
 * Defines the mod's sound events, each built by `ev` from a dotted path passed to `Ids.of`. The
 * constants are created once during class initialisation. The per-weapon shot arrays are filled by
 * a loop over `WeaponData.ALL`, which must run after both arrays are allocated. The reload sounds
 * are instead built on demand from a family name that `reloadFamily` picks by weapon kind.
 */
package com.veldatro.strikearsenal.registry;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import net.minecraft.sounds.SoundEvent;

public final class SASounds {
	private SASounds() {
	}

	/**
	 * Every sound here is a variable-range event, so its hearing distance scales with the volume
	 * it is played at rather than using a fixed range.
	 */
	private static SoundEvent ev(String path) {
		return SoundEvent.createVariableRangeEvent(Ids.of(path));
	}

	// Shots
	public static final SoundEvent[] SHOT = new SoundEvent[WeaponData.ALL.length];
	/**
	 * Both arrays are sized by `WeaponData.ALL.length` and indexed by `Weapon.index()`, so each
	 * weapon's index must be below that length or the static block throws.
	 */
	public static final SoundEvent[] SHOT_SILENCED = new SoundEvent[WeaponData.ALL.length];

	static {
		for (Weapon w : WeaponData.ALL) {
			SHOT[w.index()] = ev("gun." + w.id() + ".shot");
			// Only weapons whose alt is `SILENCER` get a separate silenced path; every other
			// weapon's slot holds a second event with the same plain shot path, so callers can
			// index it without a null check.
			SHOT_SILENCED[w.index()] = ev(w.alt() == Weapon.Alt.SILENCER
				? "gun." + w.id() + ".shot_silenced" : "gun." + w.id() + ".shot");
		}
	}

	public static final SoundEvent DISTANT = ev("gun.distant");
	// Foley
	public static final SoundEvent DRYFIRE = ev("foley.dryfire");
	public static final SoundEvent DEPLOY = ev("foley.deploy");
	public static final SoundEvent SILENCER = ev("foley.silencer");
	public static final SoundEvent CASING = ev("foley.casing");
	public static final SoundEvent SHOTSHELL = ev("foley.shotshell");
	public static final SoundEvent SNIPER_CYCLE = ev("foley.sniper.cycle");
	public static final SoundEvent PUMP = ev("foley.shotgun.pump");
	public static final SoundEvent SHELL_INSERT = ev("foley.shotgun.shell");
	public static final SoundEvent AMMO_BOX = ev("foley.ammo_box");

	/**
	 * Unlike the constants, this builds a new `SoundEvent` on each call, for example
	 * "foley.smg.mag_out" for an SMG.
	 */
	public static SoundEvent magOut(Weapon w) {
		return ev("foley." + reloadFamily(w) + ".mag_out");
	}

	public static SoundEvent magIn(Weapon w) {
		return ev("foley." + reloadFamily(w) + ".mag_in");
	}

	public static SoundEvent bolt(Weapon w) {
		return ev("foley." + reloadFamily(w) + ".bolt");
	}

	/**
	 * Maps a weapon kind to the path segment shared by `magOut`, `magIn` and `bolt`: `PISTOL` and
	 * `ZEUS` share "pistol", `SNIPER` and `AUTOSNIPER` share "sniper", and any kind not listed
	 * falls through to "rifle".
	 */
	public static String reloadFamily(Weapon w) {
		return switch (w.kind()) {
			case PISTOL, ZEUS -> "pistol";
			case SMG -> "smg";
			case LMG -> "lmg";
			case SNIPER, AUTOSNIPER -> "sniper";
			default -> "rifle";
		};
	}

	// Impacts / feedback
	public static final SoundEvent IMPACT_BLOCK = ev("impact.block");
	public static final SoundEvent IMPACT_METAL = ev("impact.metal");
	public static final SoundEvent IMPACT_WOOD = ev("impact.wood");
	public static final SoundEvent IMPACT_FLESH = ev("impact.flesh");
	public static final SoundEvent RICOCHET = ev("impact.ricochet");
	public static final SoundEvent WHIZ = ev("impact.whiz");
	public static final SoundEvent HEADSHOT = ev("ui.headshot");
	public static final SoundEvent HEADSHOT_HELMET = ev("ui.headshot_helmet");
	public static final SoundEvent HITMARKER = ev("ui.hitmarker");
	public static final SoundEvent KILL = ev("ui.kill");

	// Grenades
	public static final SoundEvent PIN = ev("grenade.pin");
	public static final SoundEvent THROW = ev("grenade.throw");
	public static final SoundEvent BOUNCE = ev("grenade.bounce");
	public static final SoundEvent HE_EXPLODE = ev("grenade.he_explode");
	public static final SoundEvent FLASH_EXPLODE = ev("grenade.flash_explode");
	public static final SoundEvent FLASH_RING = ev("grenade.flash_ring");
	public static final SoundEvent SMOKE_POP = ev("grenade.smoke_pop");
	public static final SoundEvent SMOKE_HISS = ev("grenade.smoke_hiss");
	public static final SoundEvent MOLOTOV_BREAK = ev("grenade.molotov_break");
	public static final SoundEvent FIRE = ev("grenade.fire");
	public static final SoundEvent EXTINGUISH = ev("grenade.extinguish");

	// C4
	public static final SoundEvent C4_BEEP = ev("c4.beep");
	public static final SoundEvent C4_KEY = ev("c4.key");
	public static final SoundEvent C4_PLANT = ev("c4.plant");
	public static final SoundEvent C4_ARMED = ev("c4.armed");
	public static final SoundEvent C4_EXPLODE = ev("c4.explode");
	public static final SoundEvent C4_DEFUSE = ev("c4.defuse");
	public static final SoundEvent C4_DEFUSED = ev("c4.defused");

	public static final SoundEvent ZEUS = ev("zeus.fire");

	// Knife
	public static final SoundEvent KNIFE_SLASH = ev("knife.slash");
	public static final SoundEvent KNIFE_HIT = ev("knife.hit");
	public static final SoundEvent KNIFE_HITWALL = ev("knife.hitwall");
	public static final SoundEvent KNIFE_DEPLOY = ev("knife.deploy");
}
