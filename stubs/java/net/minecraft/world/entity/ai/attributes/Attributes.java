// Stand-in for Minecraft's Attributes: the built-in attribute holders (written for this mod's calls).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    private Attributes() {}

    public static final Holder<Attribute> ARMOR = of(0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of(0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = of(2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = of(4, 0, 1024);
    public static final Holder<Attribute> MAX_HEALTH = of(20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = of(0.7, 0, 1024);

    private static Holder<Attribute> of(double def, double min, double max) {
        // These are direct holders without ids, unlike the game's, which are registered
        // references.
        return Holder.direct(new Attribute(def, min, max));
    }
}
