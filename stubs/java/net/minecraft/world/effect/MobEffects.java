// Stand-in for Minecraft's MobEffects: the built-in status effects (written for this mod's calls).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SLOWNESS = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect());
}
