// Stand-in for Minecraft's EntityType: an entity kind with its factory and size (written for this mod's calls).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** The player type (no factory: players are made by the server/client, not spawned). */
    public static final EntityType<Player> PLAYER =
            register("player", new EntityType<>(null, 0.6f, 1.8f, "entity.minecraft.player"));
    public static final EntityType<Zombie> ZOMBIE =
            register("zombie", new EntityType<>(Zombie::new, 0.6f, 1.95f, "entity.minecraft.zombie"));
    public static final EntityType<ArmorStand> ARMOR_STAND =
            register("armor_stand", new EntityType<>(ArmorStand::new, 0.5f, 1.975f, "entity.minecraft.armor_stand"));

    /** Vanilla types register under minecraft:name when this class initialises (the game's bootstrap). */
    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }

    private final EntityFactory<T> factory;
    private final float width, height;
    private final String descriptionId;

    private EntityType(EntityFactory<T> factory, float width, float height, String descriptionId) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.descriptionId = descriptionId;
    }

    /** A new entity of this type in {@code level}, or null when the type has no factory. */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public String getDescriptionId() { return descriptionId; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }
        public Builder<T> noSave() { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, "entity." + key.location().getNamespace() + "." + key.location().getPath());
        }
    }
}
