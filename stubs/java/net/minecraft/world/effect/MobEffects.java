// Stand-in for Minecraft's MobEffects: the built-in status effects (written for this mod's calls).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SLOWNESS = of("slowness", false, 0x8BAFE0);
    public static final Holder<MobEffect> BLINDNESS = of("blindness", false, 0x1F1F23);

    private static Holder<MobEffect> of(String name, boolean beneficial, int color) {
        return Holder.direct(new MobEffect("effect.minecraft." + name, beneficial, color));
    }
}
