// Stand-in for Minecraft's EntityDataSerializer: the value type of a synced entity field (written for this mod's calls).
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface EntityDataSerializer<T> {
    StreamCodec<? super FriendlyByteBuf, T> codec();

    /** Immutable values are shared as-is. */
    default T copy(T value) { return value; }
}
