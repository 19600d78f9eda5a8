package com.veldatro.strikearsenal.entity;

import com.veldatro.strikearsenal.registry.SAEntities;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.GrenadeLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown grenade: flies with gravity, bounces off surfaces, rests once a floor
 * bounce is slow enough, and is driven by {@link GrenadeLogic} on the server.
 * {@link #STATE_ACTIVE} is the synced activated phase; client-side visuals go
 * through {@link ClientHooks}.
 */
public class GrenadeEntity extends ThrowableItemProjectile {

    /**
     * Stores the ordinal and is read back through byOrdinal. The default 0 is HE because HE is
     * declared first.
     */
    private static final EntityDataAccessor<Integer> DATA_KIND =
            SynchedEntityData.defineId(GrenadeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(GrenadeEntity.class, EntityDataSerializers.INT);
    /** Active time, synced every 10 ticks. */
    private static final EntityDataAccessor<Integer> DATA_ACTIVE =
            SynchedEntityData.defineId(GrenadeEntity.class, EntityDataSerializers.INT);

    public static final int STATE_FLYING = 0;
    /** Activated: stopped in place, driven by the active tick. */
    public static final int STATE_ACTIVE = 1;

    // Entity-event ids → client hooks.
    public static final byte EV_HE = 100, EV_FLASH = 101, EV_SMOKE = 102, EV_FIRE = 103,
            EV_FIZZLE = 104, EV_EXTINGUISH = 105, EV_DECOY = 106;

    /** Client-side visuals hook; may be null. */
    public static ClientHooks CLIENT;

    /** Ticks spent in the flying state. */
    public int life;
    /** Settled on a floor (no gravity). */
    public boolean resting;
    private int restCounter;
    /** Ticks since activation. */
    public int activeTicks;

    public GrenadeEntity(EntityType<? extends GrenadeEntity> type, Level level) {
        super(type, level);
    }

    /** Thrown by {@code owner}. */
    public GrenadeEntity(Level level, LivingEntity owner, ItemStack thrown, GrenadeKind kind) {
        super(SAEntities.GRENADE, owner, level, thrown);
        setKind(kind);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // Defined as 0, which stands for HE.
        b.define(DATA_KIND, 0);
        b.define(DATA_STATE, STATE_FLYING);
        b.define(DATA_ACTIVE, 0);
    }

    public GrenadeKind kind() { return GrenadeKind.byOrdinal(entityData.get(DATA_KIND)); }
    public void setKind(GrenadeKind kind) { entityData.set(DATA_KIND, kind.ordinal()); }
    public int state() { return entityData.get(DATA_STATE); }
    public void setState(int s) { entityData.set(DATA_STATE, s); }
    /** Synced active time (up to 10 ticks stale). */
    public int activeAge() { return entityData.get(DATA_ACTIVE); }

    @Override
    protected Item getDefaultItem() {
        Item i = SAItems.GRENADES.get(GrenadeKind.HE);
        return i != null ? i : Items.SNOWBALL;
    }

    /** No gravity while resting. */
    @Override
    protected double getDefaultGravity() { return resting ? 0 : 0.045; }

    @Override
    public void tick() {
        // The active branch skips super.tick(), so no movement, gravity or collision runs. Copying
        // the current position to xo/yo/zo stops render interpolation from sliding.
        if (state() == STATE_ACTIVE) {
            // Activated grenades stay put; only the timer and the logic run.
            xo = getX(); yo = getY(); zo = getZ();
            activeTicks++;
            if (!level().isClientSide()) {
                // The synced value changes only every 10 ticks to limit updates, so activeAge()
                // lags by up to 10 ticks.
                if (activeTicks % 10 == 0)
                    entityData.set(DATA_ACTIVE, activeTicks);
                GrenadeLogic.activeTick(this);
            } else if (CLIENT != null) CLIENT.tick(this);
            return;
        }
        if (resting) {
            // A resting grenade also skips super.tick(). Loss of the floor is checked every 5
            // ticks, so a fall can start up to 5 ticks late.
            xo = getX(); yo = getY(); zo = getZ();
            // If what we rest on vanishes, fall again.
            if (tickCount % 5 == 0) {
                // Probes 0.05 below the entity's position. This hits the block under the 0.001
                // lift that onHitBlock applies on rest.
                BlockPos below = BlockPos.containing(getX(), getY() - 0.05, getZ());
                if (level().getBlockState(below).getCollisionShape(level(), below).isEmpty())
                    resting = false;
            }
        } else {
            super.tick(); // vanilla movement; bounces happen in onHitBlock
        }
        // Counts resting ticks as well as moving ones, not only flight. The 10-tick owner grace in
        // canHitEntity reads it.
        life++;
        if (!level().isClientSide()) GrenadeLogic.flyingTick(this);
        else if (CLIENT != null) CLIENT.tick(this);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        Direction f = hit.getDirection();
        Vec3 vel = getDeltaMovement();
        // On the server a fire grenade landing on a top face ignites and does not bounce. Clients,
        // walls and ceilings take the bounce path.
        if (!level().isClientSide() && kind().isFire() && f == Direction.UP) {
            GrenadeLogic.ignite(this, hit.getLocation());
            return;
        }
        // Split the velocity about the face normal and damp each part separately.
        Vec3 n = new Vec3(f.getStepX(), f.getStepY(), f.getStepZ());
        double vn = vel.dot(n);                       // negative on approach
        Vec3 vNormal = n.scale(vn);                   // into/out of the face
        Vec3 vTan = vel.subtract(vNormal);            // along the surface
        // Reverse the normal part and slow both so it settles.
        double scrub = 0.62, elasticity = 0.36;
        // Example: hitting a floor at (0,-0.5,0) gives vn -0.5 and next (0,0.18,0), with lengthSqr
        // 0.0324, so it bounces. A later hit at -0.1 gives 0.036, lengthSqr 0.0013, so it comes to
        // rest. The limit of 0.004 is about speed 0.063.
        Vec3 next = vTan.scale(scrub).subtract(vNormal.scale(elasticity));
        // Come to rest on a floor once the bounce is slow enough.
        if (f == Direction.UP && next.lengthSqr() < 0.004) {
            resting = true;
            setDeltaMovement(Vec3.ZERO);
            setPos(hit.getLocation().x, hit.getLocation().y + 0.001, hit.getLocation().z);
        } else {
            setDeltaMovement(next);
            // Park just OFF the face (+3cm along its normal).
            setPos(hit.getLocation().add(n.scale(0.03)));
        }
        // Silent below 0.10 normal speed. Volume is 2·|vn| capped at 1, e.g. vn -0.3 gives 0.6,
        // and pitch varies from 0.9 to 1.15.
        if (!level().isClientSide() && Math.abs(vn) > 0.10)
            level().playSound(null, getX(), getY(), getZ(), SASounds.BOUNCE,
                    SoundSource.PLAYERS, (float) Math.min(1.0, Math.abs(vn) * 2), 0.9f + random.nextFloat() * 0.25f);
    }

    /** Reverse at a quarter speed with a small upward lift. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Example: (0.4,0,0) becomes (-0.1,0.05,0).
        setDeltaMovement(getDeltaMovement().scale(-0.25).add(0, 0.05, 0));
        if (!level().isClientSide())
            level().playSound(null, getX(), getY(), getZ(), SASounds.BOUNCE,
                    SoundSource.PLAYERS, 0.7f, 0.8f);
    }

    /** No owner collision for the first 10 ticks; grenades never hit each other. */
    @Override
    protected boolean canHitEntity(Entity e) {
        // Lets the thrower release the grenade without it striking them during its first 10 ticks.
        if (e == getOwner() && life < 10) return false;
        return super.canHitEntity(e) && !(e instanceof GrenadeEntity);
    }

    @Override
    public void handleEntityEvent(byte event) {
        // Ids 100 to 106 must stay contiguous. A new event outside the range falls through to
        // vanilla handling.
        if (event >= EV_HE && event <= EV_DECOY) {
            if (CLIENT != null) CLIENT.event(this, event);
            return;
        }
        super.handleEntityEvent(event);
    }

    /** Server → every tracking client: send an entity event. */
    public void broadcast(byte event) {
        // A no-op on the client.
        if (level() instanceof ServerLevel sl) sl.broadcastEntityEvent(this, event);
    }

    /** Enters the active state, stopped in place, with the timer reset. */
    public void activate() {
        // The resting flag is left as it was. The timer is reset and synced at once, not on the
        // next 10-tick boundary.
        setState(STATE_ACTIVE);
        setDeltaMovement(Vec3.ZERO);
        activeTicks = 0;
        entityData.set(DATA_ACTIVE, 0);
    }

    /** The client-only visuals behind the event / tick split. */
    public interface ClientHooks {
        void tick(GrenadeEntity grenade);
        void event(GrenadeEntity grenade, byte event);
    }
}
