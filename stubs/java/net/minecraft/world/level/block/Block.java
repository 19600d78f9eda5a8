// Stand-in for Minecraft's Block: a block type with its state definition and default state (written for this mod's calls).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    static { // air registers first, so state id 0 is air
        try { java.lang.invoke.MethodHandles.lookup().ensureInitialized(Blocks.class); }
        catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
        // Every block constructed gets ids for its states here, registered or not, in construction
        // order; Minecraft numbers only registered blocks' states, in a loop when Blocks
        // initialises.
        synchronized (STATES_BY_ID) {
            for (BlockState s : stateDefinition.getPossibleStates()) { IDS.put(s, STATES_BY_ID.size()); STATES_BY_ID.add(s); }
        }
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    /** A shape from coordinates in 1/16ths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** Numeric id of a state (0, air, for null or unknown). */
    public static int getId(BlockState state) {
        synchronized (STATES_BY_ID) { return state == null ? 0 : IDS.getOrDefault(state, 0); }
    }

    public static BlockState stateById(int id) {
        synchronized (STATES_BY_ID) {
            if (id >= 0 && id < STATES_BY_ID.size()) return STATES_BY_ID.get(id);
        }
        return Blocks.AIR.defaultBlockState();
    }

    @Override public String toString() { return "Block{" + (properties.id() == null ? "?" : properties.id().location()) + "}"; }
}
