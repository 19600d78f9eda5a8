// Stand-in for Minecraft's LocalPlayer: the client's own player, moved by the movement keys (written for this mod's calls).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** Moves by the keys before the living tick (which reads the step for the walk animation). */
    @Override
    public void tick() {
        travel();
        super.tick();
    }

    /**
     * Plain movement: 2.16 times the movement-speed attribute in blocks a tick walking (0.216 at the player's 0.1),
     * 2.81 times sprinting (forward only), 0.65 times sneaking; a jump starts at
     * 0.42 up; gravity 0.08 with drag 0.98; landing on the top of a block with collision. No walls.
     */
    private void travel() {
        Options o = Minecraft.getInstance().options;
        float fwd = (o.keyUp.isDown() ? 1 : 0) - (o.keyDown.isDown() ? 1 : 0), left = (o.keyLeft.isDown() ? 1 : 0) - (o.keyRight.isDown() ? 1 : 0);
        setSprinting(o.keySprint.isDown() && fwd > 0 && !isCrouching());
        double speed = (isCrouching() ? 0.65 : isSprinting() ? 2.81 : 2.16) * getAttributeValue(Attributes.MOVEMENT_SPEED), len = Math.sqrt(fwd * fwd + left * left);
        float yaw = (float) Math.toRadians(getYRot());
        double vx = 0, vz = 0;
        if (len > 0) {
            vx = (-Mth.sin(yaw) * fwd + Mth.cos(yaw) * left) * speed / len;
            vz = (Mth.cos(yaw) * fwd + Mth.sin(yaw) * left) * speed / len;
        }
        double vy = onGround() ? (o.keyJump.isDown() ? 0.42 : 0) : (getDeltaMovement().y - 0.08) * 0.98;
        double x = getX() + vx, y = getY() + vy, z = getZ() + vz;
        BlockPos feet = BlockPos.containing(x, y, z);
        if (vy < 0 && !level().getBlockState(feet).getCollisionShape(level(), feet).isEmpty()) {
            y = feet.getY() + 1;   // landed
            vy = 0;
        }
        if (vy < 0) fallDistance -= vy;
        else if (vy == 0) fallDistance = 0;
        setPos(x, y, z);
        setDeltaMovement(vx, vy, vz);
    }
}
