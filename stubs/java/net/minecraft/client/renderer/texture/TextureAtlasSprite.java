// Stand-in for Minecraft's TextureAtlasSprite: a named region of a texture atlas (written for this mod's calls).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name, float u0, float u1, float v0, float v1) {
}
