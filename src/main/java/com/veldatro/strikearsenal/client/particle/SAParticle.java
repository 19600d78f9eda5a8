/*
 * A single client-side quad particle class drives many effects, such as muzzle flash, smoke,
 * sparks, bullet holes, grenade clouds, flames, blood and casings. The Style passed to the
 * constructor sets lifetime, start and end size, opacity, drag, gravity, collision, color and
 * starting sprite. tick then animates each style's fade, spin, flicker or sprite frames, and
 * getQuadSize interpolates size every rendered frame. Provider builds particles of one fixed
 * style, while DustProvider builds DUST particles tinted by the option's color. HOLE and GLOW
 * store a quaternion that replaces camera-facing orientation.
 */
package com.veldatro.strikearsenal.client.particle;

import com.veldatro.strikearsenal.client.GrenadeFx;
import com.veldatro.strikearsenal.config.SAConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SAParticle extends SingleQuadParticle {
   /**
    * Returned as light coordinates for bright styles, so they render at full brightness regardless
    * of world light.
    */
   private static final int FULL_BRIGHT = 15728880;
   private final SpriteSet sprites;
   private final Style style;
   private boolean bright;
   /**
    * Stays true unless a style clears it, and then the generic quadratic fade at the end of tick
    * applies.
    */
   private boolean fadeOut = true;
   /**
    * Start and end quad size, which getQuadSize interpolates between over the particle's life.
    */
   private float size0;
   private float size1;
   /**
    * Base opacity; the fades in tick scale this value rather than the current alpha.
    */
   private float alpha0;
   /**
    * When non-null, getFacingCameraMode uses this orientation instead of facing the camera.
    */
   private Quaternionf fixed;
   /**
    * The block a HOLE sits on; tick removes the particle once it turns to air.
    */
   private BlockPos anchor;
   /**
    * FLAME only: 0 or 1, selecting the sprite frames from 0 to 7 or from 8 to 15.
    */
   private int variant;
   /**
    * Random offset so sine-driven wobble and pulsing differ between particles.
    */
   private float phase;

   protected SAParticle(ClientLevel level, double x, double y, double z, double xs, double ys, double zs, SpriteSet sprites, Style style) {
      // A random sprite is set first, and FIRE, FLAME and GLOW replace it after the switch.
      super(level, x, y, z, sprites.get(level.getRandom()));
      this.sprites = sprites;
      this.style = style;
      this.xd = xs;
      this.yd = ys;
      this.zd = zs;
      RandomSource r = this.random;
      this.gravity = 0.0F;
      this.friction = 0.96F;
      this.hasPhysics = false;
      this.alpha0 = 1.0F;
      // Each of the 14 Style constants has a case here, so every particle leaves with its lifetime
      // and sizes set.
      switch (style) {
         case FLASH:
            this.lifetime = 2;
            this.size0 = this.size1 = 0.16F + r.nextFloat() * 0.08F;
            this.bright = true;
            this.fadeOut = false;
            // 6.2831855 is 2π, so roll starts at a random angle over a full turn.
            this.roll = this.oRoll = r.nextFloat() * 6.2831855F;
            this.friction = 1.0F;
            break;
         case SMOKE:
            this.lifetime = 22 + r.nextInt(18);
            this.size0 = 0.05F + r.nextFloat() * 0.03F;
            this.size1 = 0.28F + r.nextFloat() * 0.14F;
            this.alpha0 = 0.32F + r.nextFloat() * 0.12F;
            this.friction = 0.88F;
            // Negative gravity makes the particle drift upward.
            this.gravity = -0.012F;
            this.roll = this.oRoll = r.nextFloat() * 6.2831855F;
            float gray = 0.78F + r.nextFloat() * 0.15F;
            this.setColor(gray, gray, gray);
            break;
         case SPARK:
            this.lifetime = 4 + r.nextInt(6);
            this.size0 = 0.022F + r.nextFloat() * 0.012F;
            this.size1 = this.size0 * 0.4F;
            this.bright = true;
            this.gravity = 0.9F;
            this.friction = 0.9F;
            this.hasPhysics = true;
            break;
         case EMBER:
            this.lifetime = 14 + r.nextInt(20);
            this.size0 = 0.03F + r.nextFloat() * 0.02F;
            this.size1 = this.size0 * 0.3F;
            this.bright = true;
            this.gravity = -0.05F;
            this.friction = 0.94F;
            break;
         case HOLE:
            // The configured seconds are converted to ticks with a floor of 20, plus up to 19
            // random ticks; 5 seconds gives 100 to 119 ticks, and 0 seconds gives 20 to 39.
            this.lifetime = Math.max(20, SAConfig.INSTANCE.bulletHoleSeconds * 20) + r.nextInt(20);
            this.size0 = this.size1 = 0.085F + r.nextFloat() * 0.02F;
            this.friction = 0.0F;
            // For HOLE the velocity arguments carry the surface normal, not motion.
            Vector3f n = new Vector3f((float)xs, (float)ys, (float)zs);
            // A near-zero vector falls back to straight up, so normalize never runs on a zero
            // length.
            if (n.lengthSquared() < 1.0E-6F) {
               n.set(0.0F, 1.0F, 0.0F);
            }

            n.normalize();
            // Turns the quad's +Z face onto the normal, then spins it randomly about that normal.
            this.fixed = new Quaternionf().rotationTo(new Vector3f(0.0F, 0.0F, 1.0F), n).rotateZ(r.nextFloat() * 6.2831855F);
            // Stepping 0.1 back along the normal lands inside the surface block that was hit.
            this.anchor = BlockPos.containing(x - n.x * 0.1, y - n.y * 0.1, z - n.z * 0.1);
            // Velocity is cleared so the hole stays where it was placed.
            this.zd = this.yd = this.xd = 0.0;
            break;
         case CLOUD:
            this.lifetime = 150 + r.nextInt(90);
            this.size0 = 0.45F + r.nextFloat() * 0.25F;
            this.size1 = 1.25F + r.nextFloat() * 0.55F;
            this.alpha0 = 0.85F + r.nextFloat() * 0.1F;
            this.friction = 0.97F;
            this.hasPhysics = true;
            this.roll = this.oRoll = r.nextFloat() * 6.2831855F;
            float g = 0.8F + r.nextFloat() * 0.12F;
            this.setColor(g, g, g * 0.99F);
            break;
         case FIRE:
            this.lifetime = 12 + r.nextInt(12);
            this.size0 = 0.14F + r.nextFloat() * 0.12F;
            this.size1 = this.size0 * 0.55F;
            this.bright = true;
            this.gravity = -0.025F;
            this.friction = 0.92F;
            this.fadeOut = false;
            break;
         case BLOOD:
            this.lifetime = 10 + r.nextInt(12);
            this.size0 = 0.03F + r.nextFloat() * 0.03F;
            this.size1 = this.size0 * 0.8F;
            this.gravity = 0.9F;
            this.friction = 0.95F;
            this.hasPhysics = true;
            break;
         case BURST:
            this.lifetime = 4;
            this.size0 = 1.2F;
            this.size1 = 3.2F;
            this.bright = true;
            this.friction = 1.0F;
            break;
         case DUST:
            this.lifetime = 14 + r.nextInt(14);
            this.size0 = 0.05F + r.nextFloat() * 0.04F;
            this.size1 = 0.2F + r.nextFloat() * 0.12F;
            this.alpha0 = 0.6F + r.nextFloat() * 0.2F;
            this.friction = 0.82F;
            this.gravity = 0.02F;
            this.roll = this.oRoll = r.nextFloat() * 6.2831855F;
            break;
         case CASING:
            this.lifetime = 30 + r.nextInt(15);
            this.size0 = this.size1 = 0.028F + r.nextFloat() * 0.006F;
            this.gravity = 1.1F;
            this.friction = 0.985F;
            this.hasPhysics = true;
            this.fadeOut = false;
            this.roll = this.oRoll = r.nextFloat() * 6.2831855F;
            break;
         case SOOT:
            this.lifetime = 45 + r.nextInt(35);
            this.size0 = 0.18F + r.nextFloat() * 0.12F;
            this.size1 = 0.9F + r.nextFloat() * 0.5F;
            this.alpha0 = 0.36F + r.nextFloat() * 0.14F;
            this.friction = 0.93F;
            this.gravity = -0.035F;
            this.roll = this.oRoll = r.nextFloat() * 6.2831855F;
            float s = 0.12F + r.nextFloat() * 0.1F;
            this.setColor(s, s * 0.97F, s * 0.95F);
            break;
         case FLAME:
            this.lifetime = 15 + r.nextInt(10);
            this.size0 = 0.34F + r.nextFloat() * 0.26F;
            this.size1 = this.size0 * 0.75F;
            this.bright = true;
            this.gravity = -0.03F;
            this.friction = 0.9F;
            this.fadeOut = false;
            this.variant = r.nextInt(2);
            this.phase = r.nextFloat() * 6.2831855F;
            this.roll = this.oRoll = (r.nextFloat() - 0.5F) * 0.3F;
            break;
         case GLOW:
            this.lifetime = 28 + r.nextInt(16);
            this.size0 = this.size1 = 0.5F + r.nextFloat() * 0.25F;
            this.alpha0 = 0.55F + r.nextFloat() * 0.2F;
            this.bright = true;
            this.friction = 0.0F;
            this.fadeOut = false;
            this.phase = r.nextFloat() * 6.2831855F;
            // Faces the quad straight up so the glow lies flat, with a random spin.
            this.fixed = new Quaternionf().rotationTo(new Vector3f(0.0F, 0.0F, 1.0F), new Vector3f(0.0F, 1.0F, 0.0F)).rotateZ(r.nextFloat() * 6.2831855F);
            this.zd = this.yd = this.xd = 0.0;
      }

      if (style == Style.FIRE) {
         this.setSpriteFromAge(sprites);
      }

      if (style == Style.FLAME) {
         // Age variant*8 over a lifetime of 15 picks the first frame of the chosen variant.
         this.setSprite(sprites.get(this.variant * 8, 15));
      }

      if (style == Style.GLOW) {
         this.setSprite(sprites.get(r.nextInt(3), 2));
      }

      // The particle starts at its initial size and opacity before the first tick.
      this.quadSize = this.size0;
      this.alpha = this.alpha0;
   }

   public void tick() {
      // super.tick moves the particle, ages it, and may remove it when its lifetime ends.
      super.tick();
      if (!this.removed) {
         // Life progress from 0 to 1; Math.max prevents division by zero.
         float t = (float)this.age / Math.max(1, this.lifetime);
         switch (this.style) {
            case SMOKE:
            case DUST:
            case SOOT:
               // Slow spin, then the break falls through to the generic fade below.
               this.oRoll = this.roll;
               this.roll += 0.01F;
               break;
            case HOLE:
               // The block below is only checked every 10 ticks, so a hole can outlive its block
               // by up to 9 ticks.
               if (this.age % 10 == 0 && this.level.getBlockState(this.anchor).isAir()) {
                  this.remove();
               }

               float left = this.lifetime - this.age;
               // Fades over the last 40 ticks; with 20 ticks left, alpha is 0.5.
               this.alpha = left < 40.0F ? left / 40.0F : 1.0F;
               return;
            case CLOUD:
               // shorten the cloud's life when the smoke grenade it belongs to runs out sooner
               if (this.age % 10 == 5) {
                  // A negative result skips the trim. With age 45 and 100 ticks left, the target
                  // is 45+130=175, so a lifetime of 200 is cut to 175; the lifetime is never
                  // extended.
                  int inCloud = GrenadeFx.smokeTicksLeft(this.x, this.y, this.z);
                  int target = this.age + Math.max(20, inCloud + 30);
                  if (inCloud >= 0 && this.lifetime > target) {
                     this.lifetime = target;
                  }
               }

               // Recomputed because the lifetime may have just shrunk.
               float ct = (float)this.age / Math.max(1, this.lifetime);
               // Fully opaque until 70% of life, then linear to 0; at 85%, f is 0.5.
               float f = ct < 0.7F ? 1.0F : 1.0F - (ct - 0.7F) / 0.3F;
               this.alpha = this.alpha0 * f;
               this.oRoll = this.roll;
               this.roll += 0.002F;
               return;
            case FIRE:
               this.setSpriteFromAge(this.sprites);
               break;
            case CASING:
               this.oRoll = this.roll;
               // The casing spins while airborne; on the ground it stops spinning and loses half
               // its horizontal speed each tick.
               if (!this.onGround) {
                  this.roll += 0.9F;
               } else {
                  this.xd *= 0.5;
                  this.zd *= 0.5;
               }

               // Fades over the last 6 ticks, overriding the constant alpha.
               if (this.lifetime - this.age < 6) {
                  this.alpha = (this.lifetime - this.age) / 6.0F;
               }

               return;
            case FLAME:
               // Maps progress onto frames 0 to 7; age 10 of 20 gives frame 4.
               int fs = Math.min(7, this.age * 8 / Math.max(1, this.lifetime));
               this.setSprite(this.sprites.get(this.variant * 8 + fs, 15));
               // Small sine pushes on x and z make the flame sway.
               this.xd += Mth.sin(this.age * 0.55F + this.phase) * 0.0035;
               this.zd += Mth.cos(this.age * 0.47F + this.phase * 1.3F) * 0.0035;
               this.oRoll = this.roll;
               this.roll += Mth.sin(this.age * 0.4F + this.phase) * 0.02F;
               // Fully opaque until 55% of life, then linear to 0.
               this.alpha = t < 0.55F ? 1.0F : 1.0F - (t - 0.55F) / 0.45F;
               return;
            case GLOW:
               // The product of two sines lies in −1 to 1, so pulse flickers between 0.6 and 1.0.
               float pulse = 0.8F
                  + 0.2F
                     * Mth.sin(this.age * 0.9F + this.phase)
                     * Mth.sin(this.age * 0.37F + this.phase * 2.0F);
               // Fades in over the first 15% of life and out after 60%.
               float env = t < 0.15F ? t / 0.15F : (t > 0.6F ? 1.0F - (t - 0.6F) / 0.4F : 1.0F);
               this.alpha = this.alpha0 * pulse * env;
               return;
         }

         if (this.fadeOut) {
            // Quadratic fade; at half life, alpha is 0.75 of alpha0.
            this.alpha = this.alpha0 * (1.0F - t * t);
         }
      }
   }

   public float getQuadSize(float partialTick) {
      // Adding partialTick smooths size between ticks, and clamping keeps t within 0 to 1.
      float t = Mth.clamp((this.age + partialTick) / Math.max(1, this.lifetime), 0.0F, 1.0F);
      if (this.style == Style.FLAME) {
         // Grows from 0.7 to 1.0 of size0 by 30% of life, then shrinks to 0.75 at the end.
         float k = t < 0.3F ? 0.7F + 0.3F * (t / 0.3F) : 1.0F - 0.25F * ((t - 0.3F) / 0.7F);
         return this.size0 * k;
      } else {
         float s = t;
         if (this.style == Style.CLOUD
            || this.style == Style.SMOKE
            || this.style == Style.DUST
            || this.style == Style.SOOT) {
            // Ease-out so puffs expand quickly at first; t of 0.5 gives 0.75 of the growth.
            s = 1.0F - (1.0F - t) * (1.0F - t);
         }

         return Mth.lerp(s, this.size0, this.size1);
      }
   }

   public FacingCameraMode getFacingCameraMode() {
      if (this.fixed != null) {
         Quaternionf q = this.fixed;
         // Ignores the camera and copies the stored orientation every frame.
         return (quaternion, camera, partialTick) -> quaternion.set(q);
      } else {
         return super.getFacingCameraMode();
      }
   }

   protected int getLightCoords(float partialTick) {
      return this.bright ? FULL_BRIGHT : super.getLightCoords(partialTick);
   }

   protected Layer getLayer() {
      // Translucent rendering lets the alpha fades show.
      return Layer.TRANSLUCENT;
   }

   public enum Style {
      FLASH,
      SMOKE,
      SPARK,
      EMBER,
      HOLE,
      CLOUD,
      FIRE,
      BLOOD,
      BURST,
      DUST,
      CASING,
      SOOT,
      FLAME,
      GLOW
   }

   /**
    * Creates DUST particles colored from the option, scaled by a random factor from 0.85 to 1.05
    * and capped at 1; red 0.9 times 1.05 becomes 0.945.
    */
   public static final class DustProvider implements ParticleProvider<ColorParticleOption> {
      private final SpriteSet sprites;

      public DustProvider(SpriteSet sprites) {
         this.sprites = sprites;
      }

      public Particle createParticle(
         ColorParticleOption type, ClientLevel level, double x, double y, double z, double xs, double ys, double zs, RandomSource r
      ) {
         SAParticle p = new SAParticle(level, x, y, z, xs, ys, zs, this.sprites, Style.DUST);
         // Draws from the particle's own random source rather than the r argument.
         float v = 0.85F + p.random.nextFloat() * 0.2F;
         p.setColor(
            Math.min(1.0F, type.getRed() * v),
            Math.min(1.0F, type.getGreen() * v),
            Math.min(1.0F, type.getBlue() * v)
         );
         return p;
      }
   }

   /**
    * Each registered instance is bound to one style and creates only that style.
    */
   public static final class Provider implements ParticleProvider<SimpleParticleType> {
      private final SpriteSet sprites;
      private final Style style;

      public Provider(SpriteSet sprites, Style style) {
         this.sprites = sprites;
         this.style = style;
      }

      public Particle createParticle(
         SimpleParticleType type, ClientLevel level, double x, double y, double z, double xs, double ys, double zs, RandomSource r
      ) {
         return new SAParticle(level, x, y, z, xs, ys, zs, this.sprites, this.style);
      }
   }
}
