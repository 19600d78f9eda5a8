/*
 * Produces client-side shot feedback: sounds, muzzle flash timing, muzzle smoke and sparks, shell
 * casings, tracers, zeus arcs, bullet whizzes and block or entity impact effects. localShot runs
 * when the local player pulls the trigger, and onShotFx handles server ShotFx packets; for the
 * local shooter that packet only adds tracers, arcs and impacts, because localShot already played
 * the muzzle side. The FIRING map and the fp flash fields are the shared state: shots write them,
 * isFlashing, sinceShot and fpFlashActive read them, and tick prunes them. Every random jitter
 * comes from one RandomSource.
 */
package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.TrailParticleOption;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side shot effects: muzzle flash state, muzzle smoke and sparks, shell casings,
 * tracers, zeus arcs, bullet whizz sounds and impact particles/sounds.
 */
public final class ClientFx {
    /**
     * Only static members; the class is never instantiated.
     */
    private ClientFx() {}

    /**
     * One random source shared by every effect method for pitch, count and velocity jitter.
     */
    private static final RandomSource RNG = RandomSource.create();

    static Minecraft mc() { return Minecraft.getInstance(); }

    /**
     * Entity id to the ClientClock nanos of its last shot that is allowed to flash. Only
     * unsilenced, non-Zeus shots with muzzleFlash enabled are recorded, so sinceShot returns -1
     * for other shots. tick removes entries older than one second.
     */
    private static final Map<Integer, Long> FIRING = new HashMap<>();
    /**
     * The value is in milliseconds from a JVM system property, defaulting to 60, so the default is
     * 60,000,000 ns; Long.getLong also falls back to 60 when the property cannot be parsed.
     */
    private static final long FLASH_NANOS = Long.getLong("strikearsenal.flashMs", 60L) * 1_000_000L;
    /** Time of the last first-person muzzle flash and its per-shot randomization
     *  (sprite variant, roll angle, size). */
    static long fpFlashNanos;
    /**
     * Set by localShot with nextInt(4), so it is always 0 to 3.
     */
    static int fpFlashVariant;
    /**
     * Roll in radians, in [0, 2π).
     */
    static float fpFlashAngle;
    /**
     * The weapon's base flashSize times a factor of 0.85 to 1.15.
     */
    static float fpFlashSize;

    /** Flash duration: at least FLASH_NANOS, stretched at low frame rates so the flash
     *  stays visible for a few frames. */
    private static long flashWindow() {
        // Clamping fps to at least 1 keeps the division below from dividing by zero when no frame
        // rate has been measured yet.
        int fps = Math.max(1, mc().getFps());
        // 1.25e9 / fps is one and a quarter frames in nanos, scaled by ClientClock.rate(). At 20
        // fps and rate 1 that is 62.5 ms, which beats the 60 ms floor; at 100 fps it is 12.5 ms,
        // so the 60 ms floor wins.
        return Math.max(FLASH_NANOS, (long) (1_250_000_000L / fps * ClientClock.rate()));
    }

    /**
     * False for any entity with no entry, including ones pruned by tick.
     */
    public static boolean isFlashing(LivingEntity entity) {
        Long t = FIRING.get(entity.getId());
        return t != null && ClientClock.nanos() - t < flashWindow();
    }

    /** Seconds since this entity last fired, or -1 if unknown. */
    public static float sinceShot(int entityId) {
        Long t = FIRING.get(entityId);
        // Nanos to seconds. Pruning in tick means values stay around one second or less before -1
        // is returned again.
        return t == null ? -1f : (ClientClock.nanos() - t) / 1e9f;
    }

    public static boolean fpFlashActive() {
        // Zero means localShot has never recorded a first-person flash.
        return fpFlashNanos != 0L && ClientClock.nanos() - fpFlashNanos < flashWindow();
    }

    public static void tick() {
        // The rig tick runs before the early return, so an empty FIRING map never skips it.
        TpRig.tick();
        if (FIRING.isEmpty()) return;
        long now = ClientClock.nanos();
        // Keeps the map from holding every entity that has ever fired.
        FIRING.values().removeIf(t -> now - t > 1_000_000_000L);
    }

    /** Base muzzle flash size per weapon kind. */
    private static float flashSize(Weapon weapon) {
        // Zeus gets 0, but localShot never records a Zeus flash anyway. The default branch covers
        // the remaining kinds: the two named ids get a larger flash than the rest.
        return switch (weapon.kind()) {
            case SNIPER -> 0.36f;
            case HEAVY -> 0.34f;
            case AUTOSNIPER, LMG -> 0.3f;
            case RIFLE -> 0.27f;
            case SMG -> 0.21f;
            case ZEUS -> 0f;  // no flash
            default -> (weapon.id().equals("deagle") || weapon.id().equals("r8_revolver"))
                    ? 0.24f : 0.17f;
        };
    }

    /** {forward, right, up} unit basis for camera-relative offsets (forward = look dir). */
    public static Vec3[] basis(float pitch, float yaw) {
        // The rest of the class reads the array positionally: 0 is forward, 1 is right, 2 is up.
        Vec3 fw = Vec3.directionFromRotation(pitch, yaw);
        // Pitch - 90 points up within the look plane, and forward crossed with it gives the right
        // vector. At pitch 0, yaw 0: forward (0,0,1) × (0,1,0) = (-1,0,0).
        Vec3 right = fw.cross(Vec3.directionFromRotation(pitch - 90f, yaw)).normalize();
        // Continuing the example: right (-1,0,0) × forward (0,0,1) = up (0,1,0).
        Vec3 up = right.cross(fw).normalize();
        return new Vec3[]{fw, right, up};
    }

    /** First-person muzzle origin from the weapon's offsets; forward offset clamped to 1.6. */
    public static Vec3 fpMuzzle(Weapon weapon, float pt) {
        // Callers must already have checked that the player exists; localShot and onShotFx both
        // do.
        LocalPlayer player = mc().player;
        Vec3 eye = player.getEyePosition(pt);
        // View rotations at the partial tick, whereas localShot builds its own basis from the raw
        // rotations.
        Vec3[] b = basis(player.getViewXRot(pt), player.getViewYRot(pt));
        // Only the forward offset is capped; the right and up offsets are used as the weapon gives
        // them.
        double fwd = Math.min(weapon.fpMuzzleForward(), 1.6);
        return eye.add(b[0].scale(fwd)).add(b[1].scale(weapon.fpMuzzleRight()))
                .add(b[2].scale(weapon.fpMuzzleUp()));
    }

    /** Muzzle origin for a third-person shooter: the rig's muzzle when the held gun
     *  has rig data, otherwise a fixed offset from the eyes. */
    public static Vec3 tpMuzzle(Entity shooter, Weapon weapon) {
        if (shooter instanceof LivingEntity living) {
            // The rig position is used only when rig data exists, element 87 is not NaN, and the
            // held GunItem wraps this exact Weapon instance. After a weapon switch, the code falls
            // back to the fixed offset.
            float[] data = TpRig.data(living.getMainHandItem());
            if (data != null && !Float.isNaN(data[87])
                    && living.getMainHandItem().getItem() instanceof GunItem gun
                    && gun.weapon == weapon) {
                return TpRig.muzzle(living, data, 1f);
            }
        }
        Vec3 eye = shooter.getEyePosition(1f);
        Vec3[] b = basis(shooter.getXRot(), shooter.getYRot());
        // Fixed forward distance per kind; every kind then shares 0.30 to the right and 0.30 down.
        double fwd = switch (weapon.kind()) {
            case SNIPER, AUTOSNIPER, LMG -> 1.45;
            case SMG -> 0.95;
            case ZEUS -> 0.75;
            case PISTOL -> 0.75;
            default -> 1.25;
        };
        return eye.add(b[0].scale(fwd)).add(b[1].scale(0.30)).add(b[2].scale(-0.30));
    }

    /**
     * Immediate feedback for the local shooter at trigger time: shot sound, muzzle flash,
     * muzzle smoke/sparks and shell casing.
     */
    public static void localShot(Weapon weapon, boolean silenced, boolean secondary) {
        LocalPlayer player = mc().player;
        ClientLevel level = mc().level;
        if (player == null || level == null) return;
        // Partial tick 1 takes end-of-tick positions.
        float pt = 1f;
        // The muzzle follows the camera mode: the view-model offset in first person, the body rig
        // or eye offset otherwise.
        boolean firstPerson = mc().options.getCameraType().isFirstPerson();
        Vec3 muzzle = firstPerson
                ? fpMuzzle(weapon, pt) : tpMuzzle(player, weapon);
        Vec3[] basis = basis(player.getXRot(), player.getYRot());

        // Per-weapon sound arrays are indexed by weapon.index(). Zeus replaces the choice even
        // when silenced.
        SoundEvent shot = silenced ? SASounds.SHOT_SILENCED[weapon.index()] : SASounds.SHOT[weapon.index()];
        if (weapon.kind() == Weapon.Kind.ZEUS) shot = SASounds.ZEUS;
        // Played at the player's eyes. Pitch varies between 0.97 and 1.03, and silenced shots are
        // slightly quieter.
        level.playLocalSound(player.getX(), player.getEyeY(), player.getZ(), shot, SoundSource.PLAYERS,
                silenced ? 0.9f : 1f, 0.97f + RNG.nextFloat() * 0.06f, false);

        // Flash state is written only under these conditions, but the smoke and sparks below still
        // run with muzzleFlash disabled.
        if (!silenced && weapon.kind() != Weapon.Kind.ZEUS && SAConfig.INSTANCE.muzzleFlash) {
            long now = ClientClock.nanos();
            FIRING.put(player.getId(), now);
            // Sharing one 'now' between FIRING and fpFlashNanos keeps the third-person and
            // first-person flash windows aligned.
            fpFlashNanos = now;  // drives the first-person flash
            fpFlashVariant = RNG.nextInt(4);
            fpFlashAngle = RNG.nextFloat() * (float) (Math.PI * 2);
            fpFlashSize = flashSize(weapon) * (0.85f + RNG.nextFloat() * 0.3f);
        }
        muzzleEffects(level, muzzle, basis, weapon, silenced);
        // No casing for Zeus, shotguns or revolver fire mode; onShotFx applies the same rule to
        // other shooters.
        if (SAConfig.INSTANCE.shellCasings && weapon.kind() != Weapon.Kind.ZEUS
                && !weapon.isShotgun() && weapon.fire() != Weapon.Fire.REVOLVER) {
            // The first-person ejection point sits 0.75 ahead of the eyes, versus 0.30 in third
            // person, which matches the third-person point used in onShotFx.
            ejectCasing(level, firstPerson
                    ? player.getEyePosition(pt).add(basis[0].scale(0.75)).add(basis[1].scale(0.30)).add(basis[2].scale(-0.20))
                    : player.getEyePosition(pt).add(basis[0].scale(0.30)).add(basis[1].scale(0.35)).add(basis[2].scale(-0.35)),
                    basis, player);
        }
    }

    /** Smoke burst at the muzzle plus forward sparks. */
    static void muzzleEffects(ClientLevel level, Vec3 muzzle, Vec3[] basis, Weapon weapon, boolean silenced) {
        Vec3 fw = basis[0];
        // Zeus gets neither smoke nor sparks.
        if (weapon.kind() == Weapon.Kind.ZEUS) return;
        // snipers and shotguns puff more smoke, suppressed guns less
        int smokes = switch (weapon.kind()) {
            case SNIPER -> 3;
            default -> {
                if (weapon.isShotgun()) yield 3;
                if (silenced) yield 1;
                yield 2;
            }
        };
        for (int i = 0; i < smokes; i++) {
            // Forward speed is 0.02 to 0.07 with a small upward bias, so smoke drifts slowly and
            // rises.
            double s = 0.02 + RNG.nextFloat() * 0.05;
            level.addParticle(SAParticles.MUZZLE_SMOKE, muzzle.x, muzzle.y, muzzle.z,
                    fw.x * s + RNG.nextGaussian() * 0.006, fw.y * s + 0.006 + RNG.nextGaussian() * 0.004,
                    fw.z * s + RNG.nextGaussian() * 0.006);
        }
        // Silenced shots stop after the smoke.
        if (silenced) return;
        // forward sparks
        int sparks = weapon.isShotgun() || weapon.kind() == Weapon.Kind.SNIPER ? 5 : 2;
        for (int i = 0; i < sparks; i++) {
            // Spark speed is 0.25 to 0.5 along forward, with Gaussian spread of 0.05 per axis.
            double v = 0.25 + RNG.nextFloat() * 0.25;
            level.addParticle(SAParticles.SPARK, muzzle.x, muzzle.y, muzzle.z,
                    fw.x * v + RNG.nextGaussian() * 0.05, fw.y * v + RNG.nextGaussian() * 0.05,
                    fw.z * v + RNG.nextGaussian() * 0.05);
        }
    }

    /**
     * Velocity is right 0.13 to 0.19, up 0.10 to 0.15 and back 0.02, plus the shooter's own motion
     * so casings do not trail a moving player.
     */
    static void ejectCasing(ClientLevel level, Vec3 ejectPos, Vec3[] basis, Player player) {
        // to the right-and-up, slightly rearward drift, inherit some player motion
        Vec3 vel = basis[1].scale(0.13 + RNG.nextFloat() * 0.06)
                .add(basis[2].scale(0.10 + RNG.nextFloat() * 0.05))
                .add(basis[0].scale(-0.02))
                .add(player.getDeltaMovement());
        level.addParticle(SAParticles.CASING, ejectPos.x, ejectPos.y, ejectPos.z, vel.x, vel.y, vel.z);
        // The clink plays on about one shot in three, at 1.2 below the ejection point.
        if (RNG.nextInt(3) == 0) {
            level.playLocalSound(ejectPos.x, ejectPos.y - 1.2, ejectPos.z, SASounds.CASING,
                    SoundSource.PLAYERS, 0.35f, 0.9f + RNG.nextFloat() * 0.3f, false);
        }
    }

    public static ParticleOptions itemParticle(ItemStack stack) {
        // Built from the stack's Item alone; nothing else on the stack reaches the particle.
        return new ItemParticleOption(ParticleTypes.ITEM, stack.getItem());
    }

    /**
     * Handles one server shot packet. It resolves the weapon and shooter, picks a tracer origin,
     * adds muzzle effects only for other loaded shooters, then walks every path for tracers or
     * arcs, whizz sounds and impacts.
     */
    public static void onShotFx(SAPayloads.ShotFx fx) {
        ClientLevel level = mc().level;
        LocalPlayer local = mc().player;
        if (level == null || local == null) return;

        // animation-only packet: just play the shooter's third-person animation
        if ((fx.flags() & SAPayloads.ShotFx.F_ANIM) != 0) {
            // An animation-only packet returns before any tracer, sound or impact.
            TpRig.anim(fx.shooter(), fx.weapon());
            return;
        }

        Weapon weapon = WeaponData.byIndex(fx.weapon());
        // A packet with an unknown weapon index is dropped.
        if (weapon == null) return;
        // This is null when the shooter entity is not loaded on this client.
        Entity shooter = level.getEntity(fx.shooter());
        boolean self = shooter == local;
        // Zeus and silenced come from the flag bits here, not from the weapon kind as in
        // localShot.
        boolean zeus = (fx.flags() & SAPayloads.ShotFx.F_ZEUS) != 0;
        boolean silenced = (fx.flags() & SAPayloads.ShotFx.F_SILENCED) != 0;

        Vec3 muzzle;
        // The local shooter only gets a tracer origin here. FIRING and the muzzle effects were
        // already set by localShot, and doing them again would double them.
        if (self) {
            muzzle = mc().options.getCameraType().isFirstPerson()
                    ? fpMuzzle(weapon, 1f) : tpMuzzle(local, weapon);
        } else if (shooter != null) {
            muzzle = tpMuzzle(shooter, weapon);
            // muzzle effects for other shooters; the local shooter already got them in localShot
            Vec3[] basis = basis(shooter.getXRot(), shooter.getYRot());
            if (!silenced && !zeus && SAConfig.INSTANCE.muzzleFlash) {
                FIRING.put(shooter.getId(), ClientClock.nanos());
            }
            muzzleEffects(level, muzzle, basis, weapon, silenced);
            if (SAConfig.INSTANCE.shellCasings && !zeus && !weapon.isShotgun()
                    && weapon.fire() != Weapon.Fire.REVOLVER && shooter instanceof Player p) {
                ejectCasing(level, shooter.getEyePosition(1f).add(basis[0].scale(0.30))
                        .add(basis[1].scale(0.35)).add(basis[2].scale(-0.35)), basis, p);
            }
        } else {
            // With no loaded shooter, the origin sent in the packet is used.
            muzzle = new Vec3(fx.ox(), fx.oy(), fx.oz());
        }

        // The local eye position is the listener for the whizz test.
        Vec3 eye = local.getEyePosition(1f);
        // past the first three paths only about a third get a tracer
        int pathIndex = 0;
        for (SAPayloads.Path path : fx.paths()) {
            Vec3 end = new Vec3(path.ex(), path.ey(), path.ez());
            if (zeus) {
                zeusArc(level, muzzle, end);
            } else if (SAConfig.INSTANCE.tracers && (pathIndex < 3 || RNG.nextInt(3) == 0)) {
                tracer(level, muzzle, end, weapon, silenced);
            }

            // bullet whizz: passes within 1.6 blocks of our eyes, from another shooter only
            if (!self && !zeus && distToSegment(eye, muzzle, end) < 1.6
                    && eye.distanceTo(muzzle) > 3.0) {
                local.level().playLocalSound(eye.x, eye.y, eye.z, SASounds.WHIZ, SoundSource.PLAYERS,
                        0.7f, 0.9f + RNG.nextFloat() * 0.2f, false);
            }

            for (SAPayloads.Impact impact : path.impacts()) {
                // Direction is muzzle to end. If the two coincide, Vec3.normalize yields the zero
                // vector.
                impact(level, impact, end.subtract(muzzle).normalize(), pathIndex);
            }
            pathIndex++;
        }
    }

    /** Shortest distance from point p to segment ab. */
    static double distToSegment(Vec3 p, Vec3 a, Vec3 b) {
        // Projects p onto ab and clamps to the segment. For p (0,1,5), a at the origin, b
        // (0,0,10): t = 50/100 = 0.5, closest (0,0,5), distance 1.
        Vec3 ab = b.subtract(a);
        // The 1e-6 floor keeps a zero-length segment from dividing by zero; t then becomes 0 and
        // the distance is measured to a.
        double t = Mth.clamp(p.subtract(a).dot(ab) / Math.max(1e-6, ab.lengthSqr()), 0.0, 1.0);
        return a.add(ab.scale(t)).distanceTo(p);
    }

    /** Tracer trail particles from the muzzle towards the path end. */
    static void tracer(ClientLevel level, Vec3 muzzle, Vec3 end, Weapon weapon, boolean silenced) {
        double dist = muzzle.distanceTo(end);
        // Paths shorter than 1.5 blocks get no tracer.
        if (dist < 1.5) return;
        // Silenced shots use a different trail color.
        int color = silenced ? 0xFFFFE9C4 : 0xFFFFD27A;
        // Width grows with distance and is truncated to an int: 90 blocks gives 2, 180 gives 4,
        // and 300 clamps to 6.
        int width = (int) Mth.clamp(dist / 45.0, 2, 6);
        Vec3 forward = end.subtract(muzzle).normalize();
        // a few heads along the path
        int heads = weapon.kind() == Weapon.Kind.SNIPER ? 5 : 3;
        for (int i = 0; i < heads; i++) {
            Vec3 p = muzzle.add(forward.scale(0.15 + (i * 0.35)));
            level.addParticle(new TrailParticleOption(end, color, width), true, true, p.x, p.y, p.z, 0, 0, 0);
        }
    }

    /** Zeus: a jittered electric arc with dust between every second pair of points. */
    static void zeusArc(ClientLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // Eight segments per block with a floor of 6: 2 blocks gives 16, and 0.5 gives 6.
        int segments = Math.max(6, (int) (delta.length() * 8));
        Vec3 prev = from;
        for (int i = 1; i <= segments; i++) {
            // The last point is jittered as well, so the arc ends near, not exactly on, the
            // target.
            Vec3 at = from.add(delta.scale((double) i / segments))
                    .add(RNG.nextGaussian() * 0.06, RNG.nextGaussian() * 0.06, RNG.nextGaussian() * 0.06);
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, true, true, at.x, at.y, at.z, 0, 0, 0);
            // On even i, one dust mote goes at the midpoint of the previous and current jittered
            // points.
            if (i % 2 == 0) {
                level.addParticle(new DustParticleOptions(0x88CCFF, 0.6f),
                        true, true, (at.x + prev.x) / 2, (at.y + prev.y) / 2, (at.z + prev.z) / 2,
                        0, 0, 0);
            }
            prev = at;
        }
    }

    // hard materials get impact sparks and the occasional ricochet; metal gets more sparks
    // and its own impact sound

    private static boolean hard(SoundType type) {
        // Comparisons are by identity against these twelve constants, so any other SoundType
        // counts as soft.
        return type == SoundType.STONE
                || type == SoundType.METAL
                || type == SoundType.DEEPSLATE
                || type == SoundType.ANVIL
                || type == SoundType.NETHER_BRICKS
                || type == SoundType.COPPER
                || type == SoundType.CHAIN
                || type == SoundType.IRON
                || type == SoundType.POLISHED_DEEPSLATE
                || type == SoundType.DEEPSLATE_BRICKS
                || type == SoundType.TUFF
                || type == SoundType.BASALT;
    }

    private static boolean metal(SoundType type) {
        // Every type here is also in hard, so metal implies hard.
        return type == SoundType.METAL
                || type == SoundType.ANVIL
                || type == SoundType.IRON
                || type == SoundType.CHAIN
                || type == SoundType.COPPER;
    }

    /**
     * BLOCK and EXIT are block hits, ENTITY and HEAD are entity and headshot hits, and others do
     * nothing. The index lowers particle counts and mutes sounds on later paths.
     */
    static void impact(ClientLevel level, SAPayloads.Impact impact, Vec3 incoming, int index) {
        // The shot direction is used for EXIT normals, spark reflection and blood spray. The index
        // lowers particle counts and mutes sounds on later paths.
        double x = impact.x(), y = impact.y(), z = impact.z();
        boolean impactEffects = SAConfig.INSTANCE.impactEffects;
        switch (impact.kind()) {
            case SAPayloads.Impact.BLOCK, SAPayloads.Impact.EXIT -> {  // block hits
                // For block kinds, the state field carries a block-state id.
                BlockState state = Block.stateById(impact.state());
                Direction face = Direction.from3DDataValue(impact.face());
                Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
                // EXIT also gets no sparks and no bullet hole, since both require BLOCK.
                if (impact.kind() == SAPayloads.Impact.EXIT) normal = incoming;  // particles follow the shot's direction
                // step slightly back into the hit block
                BlockPos pos = BlockPos.containing(x - normal.x * 0.02, y - normal.y * 0.02, z - normal.z * 0.02);
                var soundType = state.getSoundType();
                boolean hard = hard(soundType);
                // Air states get no chunks, dust or sparks, but can still make a sound.
                if (impactEffects && !state.isAir()) {
                    // Path 2 still gets full chunk and dust counts, even though sounds stop after
                    // path 1.
                    int chunks = index > 2 ? 2 : 5;
                    var options = new BlockParticleOption(ParticleTypes.BLOCK, state);
                    for (int i = 0; i < chunks; i++) {
                        level.addParticle(options, x + normal.x * 0.05, y + normal.y * 0.05, z + normal.z * 0.05,
                                normal.x * 0.12 + RNG.nextGaussian() * 0.08,
                                normal.y * 0.12 + RNG.nextGaussian() * 0.08 + 0.05,
                                normal.z * 0.12 + RNG.nextGaussian() * 0.08);
                    }
                    // The map color is looked up at the stepped-back pos.
                    int colorInt = state.getMapColor(level, pos).col;
                    if (colorInt == 0) colorInt = 0x9A9A9A;  // no map color -> grey dust
                    int dust = index > 2 ? 1 : 3;
                    for (int i = 0; i < dust; i++) {
                        double dv = 0.03 + RNG.nextFloat() * 0.05;
                        level.addParticle(SAParticles.dust(colorInt), x + normal.x * 0.06, y + normal.y * 0.06,
                                z + normal.z * 0.06,
                                normal.x * dv + RNG.nextGaussian() * 0.012,
                                normal.y * dv + RNG.nextGaussian() * 0.012 + 0.004,
                                normal.z * dv + RNG.nextGaussian() * 0.012);
                    }
                    if (hard && impact.kind() == SAPayloads.Impact.BLOCK) {
                        // sparks along the reflection, bent towards the face normal
                        Vec3 reflect = incoming.subtract(normal.scale(2 * incoming.dot(normal)));
                        int sparks = metal(soundType) ? 7 : 3;
                        for (int i = 0; i < sparks; i++) {
                            double v = 0.18 + RNG.nextFloat() * 0.22;
                            // A 60/40 blend of reflection and normal keeps grazing-shot sparks off
                            // the surface.
                            Vec3 dir = reflect.scale(0.6).add(normal.scale(0.4));
                            level.addParticle(SAParticles.SPARK, x + normal.x * 0.04, y + normal.y * 0.04, z + normal.z * 0.04,
                                    dir.x * v + RNG.nextGaussian() * 0.06,
                                    dir.y * v + RNG.nextGaussian() * 0.06 + 0.04,
                                    dir.z * v + RNG.nextGaussian() * 0.06);
                        }
                    }
                }
                // sound only for low indices
                if (index < 2) {
                    // Metal is checked before the wood types; every other type uses the generic
                    // block sound.
                    SoundEvent pick = metal(soundType) ? SASounds.IMPACT_METAL
                            : (soundType == SoundType.WOOD
                            || soundType == SoundType.BAMBOO_WOOD
                            || soundType == SoundType.CHERRY_WOOD
                            || soundType == SoundType.NETHER_WOOD)
                            ? SASounds.IMPACT_WOOD : SASounds.IMPACT_BLOCK;
                    level.playLocalSound(x, y, z, pick, SoundSource.BLOCKS, 0.7f, 0.9f + RNG.nextFloat() * 0.2f, false);
                    // Hard blocks add a ricochet about one time in five.
                    if (hard && RNG.nextInt(5) == 0) {
                        level.playLocalSound(x, y, z, SASounds.RICOCHET, SoundSource.BLOCKS, 0.5f, 1.0f, false);
                    }
                }
                // bullet hole: only on a non-air, non-leaf block with a collision shape
                if (SAConfig.INSTANCE.bulletHoles && impact.kind() == SAPayloads.Impact.BLOCK && !state.isAir()
                        && !state.is(BlockTags.LEAVES)
                        && !state.getCollisionShape(level, pos).isEmpty()) {
                    // The hole is placed 0.004 off the face, and the face normal is passed in the
                    // velocity slots.
                    level.addParticle(SAParticles.BULLET_HOLE,
                            x + normal.x * 0.004, y + normal.y * 0.004, z + normal.z * 0.004,
                            normal.x, normal.y, normal.z);
                }
            }
            case SAPayloads.Impact.ENTITY, SAPayloads.Impact.HEAD -> {  // entity, headshot
                boolean headshot = impact.kind() == SAPayloads.Impact.HEAD;
                // For entity kinds, the state field carries an entity id.
                Entity target = level.getEntity(impact.state());
                // Non-living targets, armor stands and entities not loaded here get four sparks
                // instead of blood.
                if (target instanceof LivingEntity living && !(living instanceof ArmorStand)) {
                    // Headshots double both the blood and the stain counts.
                    int blood = headshot ? 12 : 6;
                    for (int i = 0; i < blood; i++) {
                        level.addParticle(SAParticles.BLOOD, x, y, z,
                                incoming.x * 0.1 + RNG.nextGaussian() * 0.06,
                                incoming.y * 0.1 + RNG.nextGaussian() * 0.06 + 0.05,
                                incoming.z * 0.1 + RNG.nextGaussian() * 0.06);
                    }
                    // dark red dust on top
                    int stains = headshot ? 4 : 2;
                    for (int i = 0; i < stains; i++) {
                        level.addParticle(SAParticles.dust(0x7A0808), x, y, z,
                                incoming.x * 0.03 + RNG.nextGaussian() * 0.01,
                                RNG.nextGaussian() * 0.01,
                                incoming.z * 0.03 + RNG.nextGaussian() * 0.01);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        level.addParticle(SAParticles.SPARK, x, y, z,
                                RNG.nextGaussian() * 0.15, RNG.nextGaussian() * 0.15 + 0.05, RNG.nextGaussian() * 0.15);
                    }
                }
                // The flesh sound plays for paths 0 and 1 even when the spark branch was taken.
                if (index < 2) {
                    level.playLocalSound(x, y, z, SASounds.IMPACT_FLESH, SoundSource.PLAYERS, 0.8f, 0.9f + RNG.nextFloat() * 0.2f, false);
                }
            }
            // Unknown impact kinds are ignored.
            default -> {}
        }
    }
}
