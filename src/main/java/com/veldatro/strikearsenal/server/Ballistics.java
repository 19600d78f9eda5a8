/*
 * Server-side hit resolution for gunfire. A caller derives a cone angle with `spread`, draws a
 * pellet direction with `coneDir`, and calls `trace` once per pellet with one shared `ShotResult`,
 * so damage from several pellets on the same entity sums into one `Acc`. `trace` alternates
 * between entity and block tests along the ray, spending a penetration budget through bodies and
 * walls, shattering glass, and recording each pellet's end point and up to 8 impacts as a `Path`.
 * `applyArmor` converts a raw damage figure into post-armor damage.
 */
package com.veldatro.strikearsenal.server;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.weapon.Weapon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pure server-side ballistics math: multi-pellet cone tracing,
 * wallbang penetration across blocks/entities with material factors,
 * glass shattering, range falloff, headshot resolution and armor handling.
 */
public final class Ballistics {
	/** Blocks of distance per step of range falloff: rangeMod applies once per step. */
	public static final double BLOCKS_PER_FALLOFF_STEP = 12.7;

	private Ballistics() {
	}

	/** Accumulated (possibly cross-pellet) hit on one entity. */
	public static final class Acc {
		/**
		 * Sum over every pellet that reached this entity, after range falloff, body-zone
		 * multiplier and any penetration losses; armor is not applied here.
		 */
		public float damage;
		public boolean head;
		public boolean helmet;
		public boolean wallbang;
		/**
		 * Overwritten by each later pellet, so it holds the last hit point, not the first.
		 */
		public Vec3 hitPos;
	}

	public static final class ShotResult {
		/**
		 * Insertion order is kept, so iteration follows the order in which entities were first
		 * hit.
		 */
		public final Map<Entity, Acc> hits = new LinkedHashMap<>();
		public final List<SAPayloads.Path> paths = new ArrayList<>();
	}

	/** Clears the damage cooldown of a living entity. */
	public static void resetCooldown(Entity e) {
		if (e instanceof LivingEntity le)
			le.damageCooldownTime = 0;
	}

	/**
	 * Effective cone half-angle in degrees for this shot.
	 * The movement term is squared so standstill stays consistent while
	 * sprint/fall accuracy degrades noticeably. Clamped to 25 degrees.
	 */
	public static float spread(Weapon w, ShooterState st, Player p, boolean aiming) {
		// Speeds up to 0.02 count as standing still; for example speed 0.12 gives (0.12-0.02)/0.2
		// = 0.5, which contributes 0.25 × move after squaring, and the factor caps at 1.35 from
		// speed 0.29 upward.
		float speedFactor = (float) Mth.clamp((st.speed - 0.02) / 0.2, 0.0, 1.35);
		// Scoped weapons have their own base/movement spread
		// but still take bloom and air penalties.
		float base;
		float move;
		if (w.scoped() && aiming) {
			base = w.scopedBase();
			move = w.scopedMove();
		} else {
			base = w.spreadBase();
			move = w.spreadMove();
		}
		float s = base + move * speedFactor * speedFactor + st.bloom;

		// The air penalty applies if either the tracked state or the player's own ground flag says
		// airborne.
		if (st.airborne || !p.onGround())
			s += w.spreadAir();
		// Crouching only checks the tracked airborne flag, so a crouching player whom the state
		// still marks grounded gets the multiplier, including the air penalty added above.
		if (p.isCrouching() && !st.airborne)
			s *= w.crouchMult();

		return Math.min(s, 25.0f);
	}

	/** Random direction inside a cone around the look vector. */
	public static Vec3 coneDir(float yaw, float pitch, float spread, RandomSource r) {
		// A near-zero cone returns the exact look direction without drawing any random numbers.
		if (spread <= 0.001f)
			return Vec3.directionFromRotation(pitch, yaw);
		// The radius is uniform in [0, spread), not uniform over the cone's area, so pellets
		// cluster toward the centre; cos offsets pitch and sin offsets yaw.
		double radius = spread * r.nextDouble();
		double angle = r.nextDouble() * Math.PI * 2.0;
		return Vec3.directionFromRotation(pitch + (float) (Math.cos(angle) * radius),
			yaw + (float) (Math.sin(angle) * radius));
	}

	/**
	 * Both conditions must hold: the block must sound like glass and be one of the three listed
	 * block classes.
	 */
	public static boolean isGlass(BlockState st) {
		if (st.getSoundType() != SoundType.GLASS)
			return false;
		Block b = st.getBlock();
		return b instanceof TransparentBlock || b instanceof IronBarsBlock
			|| b instanceof StainedGlassPaneBlock;
	}

	/** How expensive a block is to penetrate (per block thickness). */
	private static float materialFactor(BlockState st, ServerLevel level, BlockPos pos) {
		float h = st.getDestroySpeed(level, pos);
		if (h < 0) return 1000f; // unbreakable: never penetrates
		SoundType type = st.getSoundType();
		// This hardness check comes before the wood test, so a wood-sounding block with hardness
		// at or below 0.35 costs 0.15 rather than 0.9.
		if (h <= 0.35f) return 0.15f; // glass, leaves, plants
		if (type == SoundType.WOOD || type == SoundType.BAMBOO_WOOD || type == SoundType.CHERRY_WOOD
			|| type == SoundType.NETHER_WOOD || type == SoundType.WOOL || type == SoundType.SCAFFOLDING)
			return 0.9f;
		if (h <= 1.0f) return 1.2f; // dirt/sand
		if (h <= 3.0f) return 2.6f; // stone
		return 9.0f; // ores / iron-tier
	}

	/**
	 * Only the block containing the point is examined; boxes are grown by 1.0E-4 so a point lying
	 * on a face still counts as inside.
	 */
	private static boolean insideSolid(ServerLevel level, Vec3 p) {
		BlockPos pos = BlockPos.containing(p);
		BlockState st = level.getBlockState(pos);
		if (st.isAir())
			return false;
		VoxelShape shape = st.getCollisionShape(level, pos);
		if (shape.isEmpty())
			return false;
		for (AABB box : shape.toAabbs())
			if (box.move(pos).inflate(1.0E-4).contains(p))
				return true;
		return false;
	}

	/**
	 * Traces one pellet with wallbang iterations, accumulating every entity hit into {@code out}.
	 *
	 * @param startDamage damage at the muzzle before range falloff
	 */
	public static void trace(ServerLevel sl, Player shooter, Weapon w, Vec3 origin, Vec3 dir,
							 float startDamage, ShotResult out) {
		double maxRange = w.maxRange();
		double traveled = 0.0;
		Vec3 pos = origin;
		float dmg = startDamage;
		// The penetration budget is spent by both entity pass-throughs (0.5 each) and wall
		// thickness; with wallbang disabled it starts at 0, so the first entity or block ends the
		// pellet.
		float pen = SAConfig.INSTANCE.wallbang ? w.penetration() : 0f;

		double segLen = 0.05;
		boolean wallbanged = false;
		// Entities already hit by this pellet are added here, so a pellet that passes through a
		// body cannot hit it again on the next segment.
		Set<Entity> skip = new HashSet<>();
		skip.add(shooter);
		if (shooter.getVehicle() != null)
			skip.add(shooter.getVehicle());

		List<SAPayloads.Impact> impacts = new ArrayList<>();
		Vec3 pathEnd = origin.add(dir.scale(maxRange));

		// Each pass handles at most one entity, glass pane or wall, capped at 10 passes; the
		// pellet also stops once its range is used up or its damage falls to 0.05.
		for (int iter = 0; iter < 10 && traveled < maxRange && dmg > 0.05f; iter++) {
			Vec3 segEnd = pos.add(dir.scale(maxRange - traveled));
			BlockHitResult bhr = sl.clip(new ClipContext(pos, segEnd, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, shooter));
			Vec3 blockEnd = bhr.getType() == HitResult.Type.MISS ? segEnd : bhr.getLocation();

			// entities along this segment
			Entity best = null;
			Vec3 hitPos = null;
			double bestDist = Double.MAX_VALUE;
			// Entities are searched only up to the block hit, or to the range end on a miss, so
			// anything behind the first wall is left for a later pass after penetration.
			for (Entity e : sl.getEntities(shooter, new AABB(pos, blockEnd).inflate(1.0),
				ent -> ent.isPickable() && ent.isAlive() && !ent.isSpectator())) {
				if (skip.contains(e))
					continue;
				AABB box = e.getBoundingBox().inflate(e.getPickRadius() + 0.04);
				// A box that already contains the ray start counts as a hit at distance 0, which
				// catches targets overlapping the muzzle or the exit point of a wall.
				Optional<Vec3> clip = box.contains(pos) ? Optional.of(pos) : box.clip(pos, blockEnd);
				if (clip.isPresent()) {
					double d = pos.distanceToSqr(clip.get());
					if (d < bestDist) {
						bestDist = d;
						best = e;
						hitPos = clip.get();
					}
				}
			}

			if (best != null) {
				double hitDist = traveled + Math.sqrt(bestDist);
				// Falloff compounds per 12.7 blocks; for example rangeMod 0.98 at 25.4 blocks
				// gives 0.98² ≈ 0.96 of the damage.
				float rangeMul = (float) Math.pow(w.rangeMod(), hitDist / BLOCKS_PER_FALLOFF_STEP);
				Acc acc = out.hits.computeIfAbsent(best, e -> new Acc());
				boolean head = false;
				float zoneMul = 1.0f;
				if (best instanceof LivingEntity le) {
					// rel is the hit height as a fraction of body height, measured from the feet:
					// below 0.42 is the low zone (×0.75), up to 0.58 the middle zone (×1.25), and
					// anything higher but under the head line is ×1.0.
					double rel = (hitPos.y - le.getY()) / Math.max(0.1, le.getBbHeight());
					// For a 1.8-tall body the head line is 0.26 below the eyes, and the offset
					// scales with the body's height; the helmet flag is set for any item in the
					// head slot.
					if (SAConfig.INSTANCE.headshots && hitPos.y >= le.getEyeY() - 0.24 * (le.getBbHeight() / 1.8) - 0.02) {
						head = true;
						zoneMul = w.headMultiplier();
						if (le.hasItemInSlot(EquipmentSlot.HEAD))
							acc.helmet = true;
					} else if (rel < 0.42) {
						zoneMul = 0.75f;
					} else if (rel < 0.58) {
						zoneMul = 1.25f;
					} else {
						zoneMul = 1.0f;
					}
				}
				acc.damage += dmg * rangeMul * zoneMul;
				acc.head |= head;
				acc.wallbang |= wallbanged;
				acc.hitPos = hitPos;
				impacts.add(new SAPayloads.Impact(head ? SAPayloads.Impact.HEAD : SAPayloads.Impact.ENTITY,
					(float) hitPos.x, (float) hitPos.y, (float) hitPos.z, (byte) 0, best.getId()));

				skip.add(best);
				// A body needs at least 0.5 budget to pass through; otherwise the path ends at the
				// hit point. This block hit is discarded, and the next pass clips again from just
				// past the body.
				if (pen < 0.5f) {
					pathEnd = hitPos;
					break;
				}
				pen -= 0.5f;
				dmg *= 0.72f;
				traveled += Math.sqrt(bestDist);
				pos = hitPos.add(dir.scale(0.02));
				continue;
			}

			if (bhr.getType() == HitResult.Type.MISS) {
				pathEnd = segEnd;
				break;
			}

			// block hit
			BlockPos bp = bhr.getBlockPos();
			BlockState bs = sl.getBlockState(bp);
			Vec3 loc = bhr.getLocation();
			traveled += Math.sqrt(pos.distanceToSqr(loc));

			// Glass is destroyed and passed freely, with no budget or damage lost, but it still
			// uses one of the 10 passes.
			if (SAConfig.INSTANCE.bulletsBreakGlass && isGlass(bs)) {
				impacts.add(new SAPayloads.Impact(SAPayloads.Impact.GLASS, (float) loc.x, (float) loc.y,
					(float) loc.z, (byte) bhr.getDirection().get3DDataValue(), Block.getId(bs)));
				sl.destroyBlock(bp, false, shooter, 512);
				pos = loc.add(dir.scale(0.02));
				continue;
			}

			impacts.add(new SAPayloads.Impact(SAPayloads.Impact.BLOCK, (float) loc.x, (float) loc.y,
				(float) loc.z, (byte) bhr.getDirection().get3DDataValue(), Block.getId(bs)));

			// Beyond this point the impact is already recorded, so a pellet with no budget leaves
			// a block mark and stops at the surface.
			if (pen <= 0.05f) {
				pathEnd = loc;
				break;
			}

			// walk through the wall measuring material thickness
			float cost = 0f;
			// Sampling starts 0.01 inside the face and steps 0.05, so 60 steps probe about 3
			// blocks deep; if the ray is still inside after that, the pellet stops at the entry
			// point.
			Vec3 p = loc.add(dir.scale(segLen * 0.2));
			BlockPos lastIn = bp;
			BlockState lastSt = bs;
			boolean exited = false;
			int guard = 60;
			while (guard-- > 0) {
				if (!insideSolid(sl, p)) {
					exited = true;
					break;
				}
				BlockPos cp = BlockPos.containing(p);
				if (!cp.equals(lastIn)) {
					lastIn = cp;
					lastSt = sl.getBlockState(cp);
				}
				// Cost is charged by the block the sample point is in, for example one full block
				// of stone is about 20 samples × 0.05 × 2.6 ≈ 2.6.
				cost += (float) segLen * materialFactor(lastSt, sl, cp);
				if (cost > pen)
					break;
				p = p.add(dir.scale(segLen));
			}

			// If the loop broke on cost, exited is still false, so this stops the pellet at the
			// entry point either way.
			if (!exited || cost > pen) {
				pathEnd = loc;
				break;
			}

			pen -= cost;
			// Damage keeps 1 − 0.4 × cost, with a floor of 15%: cost 1.0 keeps 60%, and any cost
			// from 2.125 up keeps 15%.
			dmg *= Math.max(0.15f, 1.0f - 0.4f * cost);
			wallbanged = true;
			// The exit face is approximated from the travel direction, not from the actual shape
			// face the ray left through.
			Direction exitFace = Direction.getApproximateNearest(dir.x, dir.y, dir.z);
			impacts.add(new SAPayloads.Impact(SAPayloads.Impact.EXIT, (float) p.x, (float) p.y, (float) p.z,
				(byte) exitFace.get3DDataValue(), Block.getId(lastSt)));
			traveled += Math.sqrt(loc.distanceToSqr(p));
			pos = p.add(dir.scale(0.01));
		}

		// trim impact count to stay within the packet cap
		while (impacts.size() > 8)
			impacts.remove(impacts.size() - 1);

		out.paths.add(new SAPayloads.Path((float) pathEnd.x, (float) pathEnd.y, (float) pathEnd.z, impacts));
	}

	/** Vanilla-style armor reduction with toughness, plus an armor-bypass fraction. */
	public static float applyArmor(LivingEntity le, float dmg, float bypass) {
		float armor = le.getArmorValue();
		if (armor <= 0f)
			return dmg;
		float toughness = (float) le.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
		// Example: armor 20, toughness 0, damage 10 gives eff = 20 − 10/2 = 15 and reduced = 10 ×
		// (1 − 15/25) = 4; bypass 0.5 then returns 10 × 0.5 + 4 × 0.5 = 7.
		float eff = Mth.clamp(armor - dmg / (2f + toughness / 4f), armor * 0.2f, 20f);
		float reduced = dmg * (1f - eff / 25f);
		return dmg * bypass + reduced * (1f - bypass);
	}
}
