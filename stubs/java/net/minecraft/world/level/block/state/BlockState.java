// Stand-in for Minecraft's BlockState: a block plus one value per property (written for this mod's calls).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return owner.tags.contains(tag); }
    public boolean isAir() { return owner.properties().isAir; }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(p, value);
        BlockState s = owner.getStateDefinition().lookup(next);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        return s;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
    /** Share of the block broken per tick of holding attack; no tools here: 1 / hardness / 30, none for unbreakable blocks. */
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        // Minecraft multiplies by the player's dig speed and divides by 30 only when the player
        // can harvest the block, 100 otherwise; here hardness 1.5 always gives 1 / 1.5 / 30 =
        // 1/45. Hardness 0 returns 1, where Minecraft's division gives infinity, and any negative
        // hardness gives 0, where Minecraft checks only -1.
        float hardness = getDestroySpeed(level, pos);
        return hardness < 0 ? 0f : hardness == 0 ? 1f : 1f / hardness / 30f;
    }
    public SoundType getSoundType() { return owner.properties().soundType; }
    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return owner.properties().mapColor; }
    public boolean canBeReplaced() { return owner.properties().replaceable; }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.getCollisionShape(this, level, pos, ctx);
    }

    /** True when one collision box covers the whole given face of the block cell. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Minecraft tests the union of the block's support shape against the face, so boxes that
        // only together cover a face count there but not here.
        double e = 1.0E-7;
        for (AABB b : getCollisionShape(level, pos).toAabbs()) {
            boolean x = b.minX <= e && b.maxX >= 1 - e, y = b.minY <= e && b.maxY >= 1 - e, z = b.minZ <= e && b.maxZ >= 1 - e;
            boolean full = face == Direction.WEST || face == Direction.EAST ? y && z
                    : face == Direction.DOWN || face == Direction.UP ? x && z : x && y;
            double plane = face == Direction.DOWN ? b.minY : face == Direction.UP ? 1 - b.maxY
                    : face == Direction.NORTH ? b.minZ : face == Direction.SOUTH ? 1 - b.maxZ
                    : face == Direction.WEST ? b.minX : 1 - b.maxX;
            if (full && plane <= e) return true;
        }
        return false;
    }

    // Hooks the world calls; they forward to the block's overridable behaviour.
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean moved) { owner.onPlace(this, level, pos, oldState, moved); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            b.append('[');
            for (Property<?> p : owner.getStateDefinition().getProperties()) b.append(p.getName()).append('=').append(values.get(p)).append(',');
            b.setCharAt(b.length() - 1, ']');
        }
        return b.toString();
    }
}
