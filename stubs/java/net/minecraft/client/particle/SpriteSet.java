// Stand-in for Minecraft's SpriteSet: the animation frames of one particle type (written for this mod's calls).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** The frame at age out of lifetime, spread evenly over the frames. */
    TextureAtlasSprite get(int age, int lifetime);

    TextureAtlasSprite get(RandomSource random);
}
