// Stand-in for Minecraft's EntityDataAccessor: an id'd synced entity field (written for this mod's calls).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
