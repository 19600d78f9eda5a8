// Stand-in for Minecraft's BlockPlaceContext: who places a block, with what, and where they aimed (written for this mod's calls).
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext {
    private final Player player;

    public BlockPlaceContext(Player player) { this.player = player; }

    /** The placer's horizontal facing; north when there is no player. */
    public Direction getHorizontalDirection() { return player == null ? Direction.NORTH : player.getDirection(); }
}
