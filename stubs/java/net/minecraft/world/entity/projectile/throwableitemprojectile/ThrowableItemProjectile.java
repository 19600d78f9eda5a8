// Stand-in for Minecraft's ThrowableItemProjectile: a thrown item that flies with gravity and reports hits (written for this mod's calls).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import java.util.Optional;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Entity {
    private static final double RAD = Math.PI / 180.0;

    private Entity owner;
    /** Set once the projectile's box has cleared its owner; until then the owner cannot be hit. */
    private boolean leftOwner;
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by {@code owner}: starts just below its eyes. */
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner,
                                      Level level, ItemStack item) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOldPosAndRot();
        setOwner(owner);
        setItem(item);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected abstract Item getDefaultItem();

    public ItemStack getItem() { return item.isEmpty() ? new ItemStack(getDefaultItem()) : item; }
    public void setItem(ItemStack stack) { item = stack; }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    protected double getDefaultGravity() { return 0.03; }

    /** Aims along a rotation (degrees) at {@code velocity} blocks/tick, adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double x = -Math.sin(yRot * RAD) * Math.cos(xRot * RAD);
        double y = -Math.sin((xRot + zRot) * RAD);
        double z = Math.cos(yRot * RAD) * Math.cos(xRot * RAD);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0 : m.y, m.z));
    }

    /** Direction (x,y,z) scaled to {@code velocity}, with gaussian scatter growing with {@code inaccuracy}. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double s = 0.0075 * inaccuracy;
        Vec3 v = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * s, random.nextGaussian() * s, random.nextGaussian() * s).scale(velocity);
        setDeltaMovement(v);
        setYRot((float) (Math.atan2(v.x, v.z) / RAD));
        setXRot((float) (Math.atan2(v.y, v.horizontalDistance()) / RAD));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /**
     * One flight step: gravity and air drag, then a sweep from here to here + motion. The nearest
     * block or hittable entity entered on the way stops the step there and is reported to onHit.
     */
    @Override
    public void tick() {
        Vec3 v = getDeltaMovement().add(0, -getDefaultGravity(), 0).scale(isInWater() ? 0.8 : 0.99);
        setDeltaMovement(v);
        Vec3 from = position(), to = from.add(v);
        if (!leftOwner) leftOwner = owner == null
                || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox().expandTowards(v).inflate(1.0));

        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
        double best = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(v).inflate(1.0), this::canHitEntity)) {
            AABB box = e.getBoundingBox().inflate(0.3);
            // only a segment entering the box hits: one starting inside or on it (just bounced off) does not
            Optional<Vec3> at = box.inflate(1e-6).contains(from) ? Optional.empty() : box.clip(from, end);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                hit = new EntityHitResult(e, at.get());
            }
        }
        setPos(hit.getType() == HitResult.Type.MISS ? to : hit.getLocation());
        if (v.lengthSqr() > 1e-7) {
            setYRot((float) (Math.atan2(v.x, v.z) / RAD));
            setXRot((float) (Math.atan2(v.y, v.horizontalDistance()) / RAD));
        }
        super.tick();
        if (hit.getType() != HitResult.Type.MISS && isAlive()) onHit(hit);
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult eh) onHitEntity(eh);
        else if (hit instanceof BlockHitResult bh) onHitBlock(bh);
    }

    protected void onHitEntity(EntityHitResult hit) {}

    protected void onHitBlock(BlockHitResult hit) {}

    /** Living, pickable, non-spectator entities; the owner only once the projectile has left it. */
    protected boolean canHitEntity(Entity e) {
        if (!e.isAlive() || !e.isPickable() || e.isSpectator()) return false;
        return e != owner || leftOwner;
    }
}
