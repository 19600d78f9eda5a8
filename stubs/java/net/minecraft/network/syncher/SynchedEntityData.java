// Stand-in for Minecraft's SynchedEntityData: an entity's synced fields, indexed by accessor id (written for this mod's calls).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Object owner;
    private final DataItem<?>[] items;

    private SynchedEntityData(Object owner, DataItem<?>[] items) {
        this.owner = owner;
        this.items = items;
    }

    /** A new accessor for {@code clazz}; ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = key.id() < items.length ? items[key.id()] : null;
        if (item == null || item.accessor != key) throw new IllegalArgumentException("Data value id " + key.id() + " not defined for " + owner.getClass().getName());
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> key) { return item(key).value; }

    /**
     * This stub only stores the value, while the game compares it with the old one and, on a
     * change, marks the entry dirty and notifies the owning entity.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        item.value = item.accessor.serializer().copy(value);
    }

    /** Takes every value {@code from} holds for the same accessors (a client copy of a server entity's data). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(SynchedEntityData from) {
        // The game instead takes a list of packed values and notifies the owner of the changes,
        // while this copies straight from another instance without notifying.
        for (int i = 0; i < items.length && i < from.items.length; i++)
            if (items[i] != null && from.items[i] != null && items[i].accessor == from.items[i].accessor)
                ((DataItem) items[i]).value = from.items[i].value;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final Object owner;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(Object owner) { this.owner = owner; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            items.put(key.id(), new DataItem<>(key, key.serializer().copy(value)));
            return this;
        }

        public SynchedEntityData build() {
            // Ids left undefined stay null here and fail only when read, while the game's build
            // throws for any id of the class that was not defined.
            int max = items.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1);
            DataItem<?>[] array = new DataItem<?>[max + 1];
            items.forEach((id, item) -> array[id] = item);
            return new SynchedEntityData(owner, array);
        }
    }
}
