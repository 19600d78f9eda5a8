// Stand-in for Minecraft's BlockBehaviour: overridable block behaviour plus the Properties builder (written for this mod's calls).
package net.minecraft.world.level.block.state;

import java.util.HashSet;
import java.util.Set;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    /** Block tags this block belongs to (what {@link BlockState#is(TagKey)} tests). */
    public final Set<TagKey<Block>> tags = new HashSet<>();

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {}

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    public static class Properties {
        ResourceKey<Block> id;
        MapColor mapColor = MapColor.NONE;
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean hasCollision = true, replaceable, isAir;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties mapColor(MapColor c) { mapColor = c; return this; }
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, explosionResistance); return this;
        }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties sound(SoundType s) { soundType = s; return this; }
        /**
         * This method, noLootTable, pushReaction and lightLevel store nothing here, so a block
         * built with them acts as one built without; Minecraft records each setting (no occlusion,
         * no drops, piston reaction, light emission).
         */
        public Properties noOcclusion() { return this; }
        public Properties noCollision() { hasCollision = false; return this; }
        public Properties noLootTable() { return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties pushReaction(PushReaction r) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { return this; }

        public ResourceKey<Block> id() { return id; }
        public float explosionResistance() { return explosionResistance; }
    }
}
