// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns counted in ticks (written for this mod's calls).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start tick, end tick}
    private int tickCount;

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) cooldowns.put(stack.getItem(), new int[] {tickCount, tickCount + ticks});
        else cooldowns.remove(stack.getItem());
    }

    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0.0F) > 0.0F; }

    /** Fraction of the cooldown still remaining (1 just after it started, 0 when none). */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        int[] c = cooldowns.get(stack.getItem());
        if (c == null) return 0.0F;
        float left = c[1] - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / (c[1] - c[0])));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
