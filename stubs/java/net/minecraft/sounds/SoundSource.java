// Stand-in for Minecraft's SoundSource: sound volume categories (written for this mod's calls).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
