// Stand-in for Minecraft's DamageSources: a level's factory for common damage sources (written for this mod's calls).
package net.minecraft.world.damagesource;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    private final Function<ResourceKey<DamageType>, Holder<DamageType>> lookup;

    /** {@code lookup} resolves a damage-type key in the level's registry. */
    public DamageSources(Function<ResourceKey<DamageType>, Holder<DamageType>> lookup) { this.lookup = lookup; }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(lookup.apply(key), direct, causing);
    }

    public DamageSource playerAttack(Entity player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    /** An explosion; credited to a causing entity when there is one. */
    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
