// Stand-in for Minecraft's SoundType: the sound set a block plays when broken, stepped on, placed or hit (written for this mod's calls).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType(), STONE = new SoundType(), GLASS = new SoundType(), METAL = new SoundType(),
            WOOL = new SoundType(), GRAVEL = new SoundType(), GRASS = new SoundType(),
            BAMBOO_WOOD = new SoundType(), CHERRY_WOOD = new SoundType(), NETHER_WOOD = new SoundType(),
            SCAFFOLDING = new SoundType(), ANVIL = new SoundType(), BASALT = new SoundType(), CHAIN = new SoundType(),
            COPPER = new SoundType(), DEEPSLATE = new SoundType(), DEEPSLATE_BRICKS = new SoundType(),
            POLISHED_DEEPSLATE = new SoundType(), NETHER_BRICKS = new SoundType(), TUFF = new SoundType(),
            IRON = new SoundType();
}
