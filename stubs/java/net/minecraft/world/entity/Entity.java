// Stand-in for Minecraft's Entity: base of everything that moves in a world (written for this mod's calls).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, rotation, bounding box, flags and the fire timer are plain fields that only callers
 * change; the constructor builds the synched data through the subclass's defineSynchedData before
 * placing the entity at the origin.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    public double xo, yo, zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private boolean onGround;
    public int tickCount;
    public double fallDistance;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed;
    private Entity vehicle;
    private Component customName;
    private int remainingFireTicks;
    private boolean shiftKeyDown, sprinting, inWater, spectator;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    /** Called by the world before each tick so renderers can interpolate from the previous state. */
    public void setOldPosAndRot() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = yRot; xRotO = xRot;
    }

    /**
     * Only burns down the fire timer. The game's tick also handles water, lava, fire damage and
     * more, and none of that happens here.
     */
    public void tick() {
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public SynchedEntityData getEntityData() { return entityData; }
    public RandomSource getRandom() { return random; }

    public Component getName() {
        return customName != null ? customName : Component.translatable(type.getDescriptionId());
    }
    public void setCustomName(Component name) { this.customName = name; }

    // ---- position / rotation
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.getWidth() / 2f;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Moves the entity and its old position together (no interpolation). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    /** Mouse turning: 0.15 degrees per unit, pitch clamped to +-90; the old rotation moves along (no smoothing). */
    public void turn(double dYaw, double dPitch) {
        float dx = (float) dPitch * 0.15f, dy = (float) dYaw * 0.15f;
        xRot = Math.max(-90f, Math.min(90f, xRot + dx));
        yRot += dy;
        xRotO = Math.max(-90f, Math.min(90f, xRotO + dx));
        yRotO += dy;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float pt) { return pt == 1f ? yRot : yRotO + (yRot - yRotO) * pt; }
    public float getViewXRot(float pt) { return pt == 1f ? xRot : xRotO + (xRot - xRotO) * pt; }

    public Direction getDirection() {
        return switch (Math.floorMod(Math.round(yRot / 90f), 4)) {
            case 0 -> Direction.SOUTH; case 1 -> Direction.WEST; case 2 -> Direction.NORTH; default -> Direction.EAST;
        };
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    // ---- size / eyes / looking
    public AABB getBoundingBox() { return bb; }
    public float getBbHeight() { return type.getHeight(); }
    /**
     * Eye height is 0.85 of the type's height for every entity here, so a player's eyes sit at
     * 1.53 rather than the game's 1.62.
     */
    public float getEyeHeight() { return type.getHeight() * 0.85f; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float pt) {
        Vec3 p = getPosition(pt);
        return new Vec3(p.x, p.y + getEyeHeight(), p.z);
    }
    public Vec3 getViewVector(float pt) { return Vec3.directionFromRotation(getViewXRot(pt), getViewYRot(pt)); }
    public Vec3 getLookAngle() { return getViewVector(1f); }
    public float getPickRadius() { return 0f; }
    public boolean isPickable() { return false; }

    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position); }

    // ---- state flags
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    /**
     * Nothing here ever sets the vehicle, so this is always null, and isInWater is likewise always
     * false. In the game, riding and fluid checks update both.
     */
    public Entity getVehicle() { return vehicle; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    /**
     * Follows the shift key directly, whereas the game checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isInWater() { return inWater; }
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    /** Damage on the server; plain entities take none (living ones override). */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /** Client-side reaction to an entity event sent by broadcastEntityEvent; nothing by default. */
    public void handleEntityEvent(byte event) {}
}
