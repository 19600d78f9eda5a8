/*
 * Implements a planted charge that counts down in its TIME state and detonates when the configured
 * timer runs out. A server-side placement schedules the first tick. Each tick then advances TIME
 * by one half-second step, beeps, and reschedules itself 10 game ticks later until explode removes
 * the block. Using the block, with or without an item, hands the player to DefuseTracker.
 */
package com.veldatro.strikearsenal.block;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.DefuseTracker;
import com.veldatro.strikearsenal.server.GrenadeLogic;
import com.veldatro.strikearsenal.server.Messages;
import com.veldatro.strikearsenal.server.ShooterManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A planted charge: ticks toward detonation and can be defused by using it. */
public class PlantedC4Block extends HorizontalDirectionalBlock {
    /** Elapsed time in half-second steps. */
    public static final IntegerProperty TIME = IntegerProperty.create("time", 0, 120);

    /**
     * Flat pad 11 by 11 pixels and 4 pixels high, centred on the block.
     */
    private static final VoxelShape SHAPE = Block.box(2.5, 0, 2.5, 13.5, 4, 13.5);

    public PlantedC4Block(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TIME, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // TIME must be registered here, or the setValue calls in the constructor and tick fail.
        builder.add(FACING, TIME);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the player who placed it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos,
                                  CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState,
                           boolean moved) {
        // When an existing charge changes state, as tick's TIME update does, it does not start a
        // second tick chain; clients never schedule ticks.
        if (!oldState.is(this) && !level.isClientSide()) {
            level.scheduleTick(pos, this, 10);
        }
    }

    private static int totalHalfSeconds() {
        // Config seconds become half-second steps clamped to 4..120, which matches TIME's range:
        // 40 s gives 80 steps, and 90 s is capped at 120 steps (60 s).
        return Math.max(4, Math.min(120, SAConfig.INSTANCE.c4TimerSeconds * 2));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int total = totalHalfSeconds();
        // TIME is incremented before the check, so with a total of 80 the 80th tick explodes the
        // charge, 40 s after placement, and the stored TIME always stays below total.
        int time = state.getValue(TIME) + 1;
        if (time >= total) {
            explode(level, pos);
            return;
        }
        // With a total of 80: at time 50, remaining is 30 and only even steps beep; at time 72,
        // remaining is 8, so it beeps now and again 5 ticks later.
        int remaining = total - time;
        // Beeps once a second, every half second in the last 10 s, and an extra
        // beep 5 ticks later makes it every quarter second in the last 5 s.
        boolean longTick = remaining > 20 ? time % 2 == 0 : true;
        if (longTick) beep(level, pos, remaining);
        if (remaining <= 10) {
            // The delayed beep is skipped if the block was removed or replaced in the meantime,
            // and it reuses this step's remaining value for its pitch.
            ShooterManager.schedule(level.getServer(), 5, () -> {
                if (level.getBlockState(pos).is(this)) beep(level, pos, remaining);
            });
        }
        // Flag 2 updates clients without neighbour updates.
        level.setBlock(pos, state.setValue(TIME, time), 2);
        level.scheduleTick(pos, this, 10);
    }

    private static void beep(ServerLevel level, BlockPos pos, int remaining) {
        // Higher pitch for the final 6 steps, which are the last 3 s.
        float pitch = remaining <= 6 ? 1.25F : 1.0F;
        level.playSound(null, pos, SASounds.C4_BEEP, SoundSource.BLOCKS, 1.6F, pitch);
        level.sendParticles(new DustParticleOptions(0xFF2020, 0.45F),
                pos.getX() + 0.5, pos.getY() + 0.36, pos.getZ() + 0.5, 1, 0, 0, 0, 0);
    }

    /** Removes the charge and detonates it at its position. */
    public static void explode(ServerLevel level, BlockPos pos) {
        // Removed first so that a pending delayed beep finds the block gone.
        level.removeBlock(pos, false);
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.3, cz = pos.getZ() + 0.5;
        level.playSound(null, cx, cy, cz, SASounds.C4_EXPLODE, SoundSource.BLOCKS, 16.0F, 1.0F);
        // The first burst is centred; the other six scatter horizontally with a Gaussian spread of
        // deviation 3 and rise up to 2 blocks.
        for (int i = 0; i < 7; i++) {
            double dx = i == 0 ? 0 : level.getRandom().nextGaussian() * 3.0;
            double dy = level.getRandom().nextDouble() * 2.0;
            double dz = i == 0 ? 0 : level.getRandom().nextGaussian() * 3.0;
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx + dx, cy + dy,
                    cz + dz, 1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy + 1.0, cz, 120, 3.0, 2.0, 3.0, 0.08);
        level.sendParticles(ParticleTypes.FLAME, cx, cy + 0.5, cz, 80, 2.0, 1.0, 2.0, 0.2);
        // Terrain damage only when enabled in the config.
        if (SAConfig.INSTANCE.c4BreaksBlocks) {
            level.explode(null, cx, cy, cz, 7.0F, Level.ExplosionInteraction.TNT);
        }
        // Entity damage runs even when terrain damage is off, using an explosion damage source
        // that names no attacker.
        GrenadeLogic.areaDamage(level,
                new Vec3(cx, cy + 0.2, cz), null, 18.0, 80.0F,
                level.damageSources().explosion(null, null));
        Messages.broadcast(level,
                Component.translatable("message.strikearsenal.c4.exploded")
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Defusing is handled on the server only; clients still return SUCCESS.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            DefuseTracker.use(serverPlayer, serverLevel, pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // Same handoff as useWithoutItem, so a player holding an item, the kit included, still
            // reaches the defuse logic.
            DefuseTracker.use(serverPlayer, serverLevel, pos);
        }
        return InteractionResult.SUCCESS;
    }

    /** True when the inventory carries a defuse kit. */
    public static boolean hasKit(Player player) {
        Inventory inv = player.getInventory();
        // Checks every slot the inventory reports and returns at the first defuse kit.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).getItem() == SAItems.DEFUSE_KIT) return true;
        }
        return false;
    }
}
