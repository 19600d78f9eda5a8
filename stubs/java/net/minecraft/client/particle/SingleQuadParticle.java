// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one textured, tinted quad (written for this mod's calls).
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected float roll, oRoll;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    public void setColor(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }
    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }
    /** Picks the frame matching how far through its life the particle is. */
    public void setSpriteFromAge(SpriteSet sprites) { if (!removed) setSprite(sprites.get(age, lifetime)); }

    public TextureAtlasSprite getSprite() { return sprite; }
    public float getQuadSize(float partialTick) { return quadSize; }
    public FacingCameraMode getFacingCameraMode() { return FacingCameraMode.LOOKAT_XYZ; }
    protected abstract Layer getLayer();

    /** Sets the quad's orientation for this frame. */
    @FunctionalInterface
    public interface FacingCameraMode {
        FacingCameraMode LOOKAT_XYZ = (quaternion, camera, partialTick) -> quaternion.set(camera.rotation());

        void setRotation(Quaternionf quaternion, Camera camera, float partialTick);
    }

    public enum Layer { TRANSLUCENT }
}
