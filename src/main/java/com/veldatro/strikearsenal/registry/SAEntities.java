/*
 * Holds the grenade entity type's registry key and builds the type lazily; GRENADE stays null
 * until create runs.
 */
package com.veldatro.strikearsenal.registry;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.entity.GrenadeEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class SAEntities {
    private SAEntities() {
    }

    /**
     * Passed to build below, so the built type carries this key's id.
     */
    public static final ResourceKey<EntityType<?>> GRENADE_KEY = ResourceKey.create(Registries.ENTITY_TYPE,
            Ids.of("grenade"));

    public static EntityType<GrenadeEntity> GRENADE;

    /** Builds the type instance; idempotent. */
    public static synchronized void create() {
        // Under synchronized, repeat or concurrent calls keep the first instance rather than
        // building a second type.
        if (GRENADE != null) return;
        // The hitbox is a quarter block per side, and noSave keeps grenades out of saved chunk
        // data.
        GRENADE = EntityType.Builder.<GrenadeEntity>of(GrenadeEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f)
                .clientTrackingRange(8)
                .updateInterval(2)
                .noSave()
                .build(GRENADE_KEY);
    }
}
