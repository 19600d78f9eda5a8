/*
 * Runs each grenade's server-side behaviour from two per-tick entry points: flyingTick decides,
 * from the entity's life counter and resting flag, when a grenade detonates, fizzles or enters its
 * active phase, and activeTick then runs the timed effect from activeTicks until the grenade
 * discards itself. Smoke and fire interact through the shared radii, since ignite looks for nearby
 * active smoke and active smoke looks for nearby lit fire. HE blasts, the decoy's closing pop and
 * fire pulses hurt entities through areaDamage or burn, with hasLineOfSight deciding cover, and
 * throwGrenade spawns the entity that starts the cycle.
 */
package com.veldatro.strikearsenal.server;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SADamage;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.List;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Server-side grenade behaviour: detonations, smoke, fire, blinding and decoy fire are all decided
 * here, driven by the grenade entity's ticks.
 */
public final class GrenadeLogic {
    /**
     * Limits compared against activeTicks: smoke lasts 360 ticks, fire 140 and decoy noise 300.
     */
    public static final int SMOKE_TICKS = 360;
    public static final int FIRE_TICKS = 140;
    public static final int DECOY_TICKS = 300;
    /**
     * Radii in blocks; half of FIRE_RADIUS also widens the smoke's search for fires to put out.
     */
    public static final double FIRE_RADIUS = 3.2;
    public static final double SMOKE_RADIUS = 4.2;

    private GrenadeLogic() {
    }

    /** One tick of behaviour for a grenade still in the air or rolling. */
    public static void flyingTick(GrenadeEntity nade) {
        // A fire grenade that landed during this tick's move was already lit by onHitBlock.
        if (nade.state() == GrenadeEntity.STATE_ACTIVE) return;
        GrenadeKind kind = nade.kind();
        // HE and FLASH end inside their detonate call, which discards the entity; the other kinds
        // change state or are discarded here.
        switch (kind) {
            case HE -> {
                if (nade.life >= kind.fuse) detonateHE(nade);
            }
            case FLASH -> {
                if (nade.life >= kind.fuse) detonateFlash(nade);
            }
            case SMOKE -> {
                // Smoke pops once it has rested with at least 12 ticks of life, or at 120 ticks
                // regardless, so a grenade that never settles still goes off.
                if ((nade.resting && nade.life >= 12) || nade.life >= 120) {
                    nade.activate();
                    nade.broadcast(GrenadeEntity.EV_SMOKE);
                    play(nade, SASounds.SMOKE_POP, 1.5F, 1.0F);
                    play(nade, SASounds.SMOKE_HISS, 1.2F, 1.0F);
                }
            }
            case DECOY -> {
                // Unlike smoke, the decoy has no timeout here and activates only after resting
                // with at least 12 ticks of life.
                if (nade.resting && nade.life >= 12) {
                    nade.activate();
                    nade.broadcast(GrenadeEntity.EV_DECOY);
                }
            }
            case MOLOTOV, INCENDIARY -> {
                // The life check comes first, so a fire grenade that has not come to rest by tick
                // 40 breaks without lighting, even if it is resting on that tick.
                if (nade.life >= 40) {
                    nade.broadcast(GrenadeEntity.EV_FIZZLE);
                    play(nade, SASounds.MOLOTOV_BREAK, 1.2F, 1.1F);
                    nade.discard();
                } else if (nade.resting) {
                    // Lights where it lies; ignite may discard it at once if an active smoke is
                    // near.
                    ignite(nade, nade.position());
                }
            }
        }
        // Grenades that fell out of the world should not keep ticking forever.
        if (nade.getY() < nade.level().getMinY() - 16) nade.discard();
    }

    /** One tick of behaviour once the grenade has been activated. */
    public static void activeTick(GrenadeEntity nade) {
        GrenadeKind kind = nade.kind();
        int t = nade.activeTicks;
        switch (kind) {
            case SMOKE -> {
                // Repeats the hiss every 80 ticks, skipping tick 0 because activation already
                // played one and stopping in the last 60 ticks, so it plays at 80, 160 and 240.
                if (t % 80 == 0 && t > 0 && t < SMOKE_TICKS - 60) {
                    play(nade, SASounds.SMOKE_HISS, 1.0F, 0.95F);
                }
                // Smoke puts out any burning fire grenade nearby.
                if (t % 5 == 0) {
                    // The search box reaches 4.2 + 3.2 / 2 = 5.8 blocks beyond the smoke's
                    // bounding box, and runs only every fifth tick.
                    for (GrenadeEntity other : nade.level().getEntitiesOfClass(GrenadeEntity.class,
                            nade.getBoundingBox().inflate(SMOKE_RADIUS + FIRE_RADIUS / 2))) {
                        // Only lit fire grenades are put out here; a fire grenade that lands
                        // inside live smoke is handled by ignite instead.
                        if (other != nade && other.kind().isFire() && other.state() == GrenadeEntity.STATE_ACTIVE) {
                            other.broadcast(GrenadeEntity.EV_EXTINGUISH);
                            play(other, SASounds.EXTINGUISH, 1.5F, 1.0F);
                            other.discard();
                        }
                    }
                }
                if (t >= SMOKE_TICKS) nade.discard();
            }
            case MOLOTOV, INCENDIARY -> {
                // Fire loop sound at activeTicks 1, 51, 101, with pitch spread between 0.9 and
                // 1.1.
                if (t % 50 == 1) {
                    play(nade, SASounds.FIRE, 1.6F, 0.9F + nade.getRandom().nextFloat() * 0.2F);
                }
                // Damage is pulsed every 5 ticks, each pulse refreshing a two-second ignition on
                // whoever stands in the fire.
                if (t % 5 == 0) burn(nade);
                if (t >= FIRE_TICKS) nade.discard();
            }
            case DECOY -> {
                // Each tick after 0 has a 1 in 9 chance to fake gunfire, so on average one volley
                // every 9 ticks.
                if (t > 0 && nade.getRandom().nextInt(9) == 0) decoyShot(nade);
                // On expiry the decoy pops with a small blast: up to 3 damage within 2.5 blocks,
                // at a higher pitch than the HE sound.
                if (t >= DECOY_TICKS) {
                    ServerLevel level = (ServerLevel) nade.level();
                    level.sendParticles(ParticleTypes.EXPLOSION, nade.getX(), nade.getY() + 0.2, nade.getZ(), 1, 0, 0, 0, 0);
                    play(nade, SASounds.HE_EXPLODE, 1.0F, 1.6F);
                    areaDamage(nade, 2.5, 3.0F, level.damageSources().explosion(nade, nade.getOwner()));
                    nade.discard();
                }
            }
            // Any other kind has no active behaviour and is removed.
            default -> nade.discard();
        }
    }

    /**
     * Lights a fire grenade where it came to rest. Put out at once if it landed next to an active
     * smoke.
     */
    public static void ignite(GrenadeEntity nade, Vec3 where) {
        // Raised by 0.02 so it sits just above the surface it landed on.
        nade.setPos(where.x, where.y + 0.02, where.z);
        nade.resting = true;
        nade.activate();
        nade.broadcast(GrenadeEntity.EV_FIRE);
        play(nade, SASounds.MOLOTOV_BREAK, 1.6F, 1.0F);
        // Checks 4.2 blocks around the fire's own box; the first active smoke found puts it out on
        // the spot and the return ends the loop.
        for (GrenadeEntity other : nade.level().getEntitiesOfClass(GrenadeEntity.class,
                nade.getBoundingBox().inflate(SMOKE_RADIUS))) {
            if (other.kind() == GrenadeKind.SMOKE && other.state() == GrenadeEntity.STATE_ACTIVE) {
                nade.broadcast(GrenadeEntity.EV_EXTINGUISH);
                play(nade, SASounds.EXTINGUISH, 1.5F, 1.0F);
                nade.discard();
                return;
            }
        }
    }

    // ---------------------------------------------------------------------------------------- DOT

    private static void burn(GrenadeEntity nade) {
        ServerLevel level = (ServerLevel) nade.level();
        // The box spans 1 block below to 2.2 above the grenade; the squared check below trims its
        // corners to a circle, so dx 3, dz 1 gives 10, under 3.2² = 10.24, and burns, while dx 3,
        // dz 2 gives 13 and does not.
        AABB pool = new AABB(nade.getX() - FIRE_RADIUS, nade.getY() - 1.0, nade.getZ() - FIRE_RADIUS,
                nade.getX() + FIRE_RADIUS, nade.getY() + 2.2, nade.getZ() + FIRE_RADIUS);
        Entity thrower = nade.getOwner();
        // One damage source per pulse, credited to the thrower, is shared by every victim.
        DamageSource src = SADamage.source(level, SADamage.MOLOTOV, nade, thrower);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, pool)) {
            // Only entities within the fire's horizontal radius burn.
            double dx = living.getX() - nade.getX();
            double dz = living.getZ() - nade.getZ();
            if (dx * dx + dz * dz <= FIRE_RADIUS * FIRE_RADIUS) {
                living.igniteForSeconds(2);
                // Calls Ballistics.resetCooldown before each hit, as areaDamage does, then deals
                // 1.6 scaled by the config damage multiplier.
                Ballistics.resetCooldown(living);
                living.hurtServer(level, src, 1.6F * (float) SAConfig.INSTANCE.damageMultiplier);
            }
        }
    }

    // ---------------------------------------------------------------------------------------- decoy

    private static void decoyShot(GrenadeEntity nade) {
        // The six weapons are looked up again on every call; a null result skips this shot below.
        Weapon[] decoyWeapons = new Weapon[]{WeaponData.byId("ak47"), WeaponData.byId("m4a4"),
                WeaponData.byId("usp_s"), WeaponData.byId("glock18"),
                WeaponData.byId("deagle"), WeaponData.byId("p90")};
        // The pick is offset by entity id and moves on every 40 active ticks: id 7 at tick 85
        // gives (7 + 2) % 6 = 3, the glock18.
        Weapon w = decoyWeapons[(nade.getId() + nade.activeTicks / 40) % decoyWeapons.length];
        if (w == null) return;
        // Automatic weapons fire 2 to 5 shots, others a single one.
        int shots = w.automatic() ? 2 + nade.getRandom().nextInt(4) : 1;
        // Automatic weapons fire a short burst, spaced by the weapon's shot interval.
        for (int i = 0; i < shots; i++) {
            // Shot i runs i × shotInterval ticks later, truncated to an int; the lambda re-checks
            // isAlive because the decoy may be discarded before a delayed shot plays.
            ShooterManager.schedule(nade.level().getServer(), (int) (i * w.shotInterval()),
                    () -> {
                        if (nade.isAlive()) {
                            play(nade, SASounds.SHOT[w.index()], 4.0F, 0.95F + nade.getRandom().nextFloat() * 0.1F);
                        }
                    });
        }
    }

    // ---------------------------------------------------------------------------------------- shared

    static void play(Entity at, SoundEvent ev, float vol, float pitch) {
        // Played at the entity's position with no excluded player, in the PLAYERS category.
        at.level().playSound(null, at.getX(), at.getY(), at.getZ(), ev, SoundSource.PLAYERS, vol, pitch);
    }

    private static void detonateHE(GrenadeEntity nade) {
        ServerLevel level = (ServerLevel) nade.level();
        nade.broadcast(GrenadeEntity.EV_HE);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, nade.getX(), nade.getY() + 0.3, nade.getZ(), 1, 0, 0, 0, 0);
        level.playSound(null, nade.getX(), nade.getY(), nade.getZ(), SASounds.HE_EXPLODE,
                SoundSource.PLAYERS, 6.0F, 0.95F + nade.getRandom().nextFloat() * 0.1F);
        // Blocks are only broken when the server config allows it.
        if (SAConfig.INSTANCE.grenadesBreakBlocks) {
            // A vanilla explosion of power 2.2 with TNT-style block interaction, offset 0.2 above
            // the grenade.
            level.explode(nade, nade.getX(), nade.getY() + 0.2, nade.getZ(), 2.2F, Level.ExplosionInteraction.TNT);
        }
        // Up to 19.6 damage at the centre, fading to zero at 7.5 blocks.
        areaDamage(nade, 7.5, 19.6F, level.damageSources().explosion(nade, nade.getOwner()));
        nade.discard();
    }

    private static void detonateFlash(GrenadeEntity nade) {
        ServerLevel level = (ServerLevel) nade.level();
        nade.broadcast(GrenadeEntity.EV_FLASH);
        level.playSound(null, nade.getX(), nade.getY(), nade.getZ(), SASounds.FLASH_EXPLODE,
                SoundSource.PLAYERS, 5.0F, 1.0F);
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFFFF),
                nade.getX(), nade.getY() + 0.2, nade.getZ(), 1, 0, 0, 0, 0);
        // Mobs with a clear line from the burst to their eyes are blinded and slowed, for less time
        // the further away they are, and forget their targets.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, nade.getBoundingBox().inflate(16.0))) {
            Vec3 from = nade.position().add(0, 0.2, 0);
            if (hasLineOfSight(level, from, mob.getEyePosition())) {
                // Duration runs from 80 ticks at the burst down to a floor of 16 ticks (0.2 × 80)
                // from 12.8 blocks on; at 8 blocks it is 80 × 0.5 = 40 ticks.
                int dur = (int) (80 * Math.max(0.2, 1.0 - mob.distanceTo(nade) / 16.0));
                mob.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, dur, 0));
                // Amplifier 1 is Slowness II.
                mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, dur, 1));
                mob.setTarget(null);
            }
        }
        nade.discard();
    }

    // -------------------------------------------------------------------------------------- damage

    public static void areaDamage(Entity source, double radius, float maxDamage, DamageSource src) {
        // Measures from 0.25 above the entity's feet and leaves the entity itself out of the
        // victims.
        areaDamage((ServerLevel) source.level(), source.position().add(0, 0.25, 0), source, radius, maxDamage, src);
    }

    public static void areaDamage(ServerLevel level, Vec3 at, Entity except, double radius,
                                  float maxDamage, DamageSource src) {
        // The box query is only a coarse filter; the distance check below trims it to a sphere.
        for (Entity e : level.getEntities(except, new AABB(at, at).inflate(radius))) {
            if (!(e instanceof LivingEntity living) || !living.isAlive()) continue;
            // Distance is measured to the centre of the hitbox.
            Vec3 center = living.getBoundingBox().getCenter();
            double d = center.distanceTo(at);
            if (d > radius) continue;
            // LOS to the head, then to the body: a target behind cover still takes a quarter of the
            // damage.
            boolean los = hasLineOfSight(level, at, living.getEyePosition())
                    || hasLineOfSight(level, at, center);
            // Falloff is (1 - d/r)^1.4: an HE target 3.75 of 7.5 blocks away takes 19.6 × 0.5^1.4
            // ≈ 7.4 before cover and the config multiplier.
            float dmg = maxDamage * (float) Math.pow(Math.max(0, 1.0 - d / radius), 1.4)
                    * (los ? 1.0F : 0.25F) * (float) SAConfig.INSTANCE.damageMultiplier;
            // Hits under 0.25 are dropped, as are creative and spectator players.
            if (dmg < 0.25F || living instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
            Ballistics.resetCooldown(living);
            living.hurtServer(level, src, dmg);
        }
    }

    public static boolean hasLineOfSight(ServerLevel level, Vec3 from, Vec3 to) {
        // Clips against block collision shapes only, ignoring fluids; sight is clear just when the
        // ray hits nothing.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty())).getType() == HitResult.Type.MISS;
    }

    // --------------------------------------------------------------------------------------- toss

    /** Spawns and throws a grenade from the player's hand and takes one from their stack. */
    public static void throwGrenade(ServerLevel level, Player player, GrenadeKind kind, ItemStack held, float power) {
        // The entity carries a one-item copy of the held stack; the held stack itself is shrunk
        // only at the end.
        ItemStack copy = held.copyWithCount(1);
        GrenadeEntity nade = new GrenadeEntity(level, player, copy, kind);
        // Spawned 0.15 below the player's eyes.
        nade.setPos(player.getX(), player.getEyeY() - 0.15, player.getZ());
        // Power is the throw speed; weaker throws are aimed higher.
        nade.shootFromRotation(player, player.getXRot() - (power < 1.0F ? 12.0F : 4.0F), player.getYRot(), 0.0F,
                power, 0.6F);
        level.addFreshEntity(nade);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SASounds.THROW,
                SoundSource.PLAYERS, 0.8F, power < 1.0F ? 1.2F : 1.0F);
        // Players with instant-build ability keep their grenade.
        if (!player.getAbilities().instabuild) held.shrink(1);
    }
}
