// Stand-in for Minecraft's ParticleOptions: parameters of a particle spawn (written for this mod's calls).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
