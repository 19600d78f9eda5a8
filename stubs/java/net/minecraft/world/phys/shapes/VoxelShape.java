// Stand-in for Minecraft's VoxelShape: a block shape made of boxes in block-local space (written for this mod's calls).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    /** First hit of the segment from..to on this shape placed at pos, or null when it misses. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double bestT = Double.MAX_VALUE;
        Direction face = null;
        for (AABB b : boxes) {
            Object[] hit = b.move(pos).clipHit(from, to);
            if (hit != null && (Double) hit[0] < bestT) { bestT = (Double) hit[0]; face = (Direction) hit[1]; }
        }
        if (face == null) return null;
        return new BlockHitResult(from.lerp(to, bestT), face, pos, bestT == 0);
    }
}
