// Stand-in for Minecraft's CustomPacketPayload: a typed mod network packet (written for this mod's calls).
package net.minecraft.network.protocol.common.custom;

import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(
            StreamCodec.StreamMemberEncoder<B, T> writer, Function<B, T> reader) {
        return StreamCodec.ofMember(writer, reader);
    }

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
