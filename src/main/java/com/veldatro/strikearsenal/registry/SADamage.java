/*
 * Declares resource keys for the mod's damage types and builds DamageSource objects from them. A
 * key is only a name; source looks up the actual DamageType in the given level's registry on every
 * call. Each type therefore has to be present in that registry, or the lookup throws.
 */
package com.veldatro.strikearsenal.registry;

import com.veldatro.strikearsenal.Ids;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The mod's damage types, resolved through the level's registry when a source is built. */
public final class SADamage {

    private SADamage() {}

    /**
     * Every key lives in the DAMAGE_TYPE registry, under the namespace that Ids.of supplies.
     */
    public static final ResourceKey<DamageType> BULLET = ResourceKey.create(Registries.DAMAGE_TYPE, Ids.of("bullet"));
    public static final ResourceKey<DamageType> HEADSHOT = ResourceKey.create(Registries.DAMAGE_TYPE, Ids.of("headshot"));
    public static final ResourceKey<DamageType> ZEUS = ResourceKey.create(Registries.DAMAGE_TYPE, Ids.of("zeus"));
    public static final ResourceKey<DamageType> MOLOTOV = ResourceKey.create(Registries.DAMAGE_TYPE, Ids.of("molotov"));
    public static final ResourceKey<DamageType> GRENADE = ResourceKey.create(Registries.DAMAGE_TYPE, Ids.of("grenade"));
    public static final ResourceKey<DamageType> C4 = ResourceKey.create(Registries.DAMAGE_TYPE, Ids.of("c4"));

    /** A damage source of {@code type} with the given direct and causing entities. */
    public static DamageSource source(Level level, ResourceKey<DamageType> type,
                                      Entity direct,
                                      Entity causing) {
        // Both lookups throw rather than return null when the registry or the key is missing, so a
        // missing damage type fails at this point.
        Holder<DamageType> holder = level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(type);
        // As in vanilla, direct is the entity that landed the hit and causing is the entity
        // credited with it; the two may be the same.
        return new DamageSource(holder, direct, causing);
    }
}
