// Stand-in for Minecraft's BlockPlaceContext: who places a block, with what, and where they aimed (written for this mod's calls).
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.level = level; this.player = player; this.hand = hand; this.itemStack = itemStack; this.hitResult = hitResult;
    }

    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemInHand() { return itemStack; }
    public BlockHitResult getHitResult() { return hitResult; }
    /** The placer's horizontal facing; north when there is no player. */
    public Direction getHorizontalDirection() { return player == null ? Direction.NORTH : player.getDirection(); }
}
