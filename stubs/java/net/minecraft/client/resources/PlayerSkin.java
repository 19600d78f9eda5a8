// Stand-in for Minecraft's PlayerSkin: a player's skin texture and arm model (written for this mod's calls).
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body, Model model) {
    public record Texture(Identifier texturePath) {}

    public enum Model { WIDE, SLIM }
}
