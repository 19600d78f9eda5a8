// Stand-in for Minecraft's IronBarsBlock: a thin bars/pane block (written for this mod's calls).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronBarsBlock extends Block {
    private static final VoxelShape POST = Block.box(7, 0, 7, 9, 16, 9);

    public IronBarsBlock(BlockBehaviour.Properties properties) { super(properties); }

    // Unconnected pane: a centre post (neighbour connections are not modelled).
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return POST; }
}
