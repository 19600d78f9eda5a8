// Stand-in for Minecraft's TransparentBlock: a see-through full block such as glass (written for this mod's calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TransparentBlock extends Block {
    public TransparentBlock(BlockBehaviour.Properties properties) { super(properties); }
}
