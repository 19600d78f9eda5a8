// Stand-in for Minecraft's FriendlyByteBuf: typed reads/writes over a netty ByteBuf (written for this mod's calls).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes typed values through a wrapped netty ByteBuf. Unlike the game's
 * FriendlyByteBuf, it does not extend ByteBuf, so it cannot be passed where a ByteBuf is expected.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }

    public byte readByte() { return source.readByte(); }

    public short readUnsignedByte() { return source.readUnsignedByte(); }

    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }

    public short readShort() { return source.readShort(); }

    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }

    public int readInt() { return source.readInt(); }

    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }

    public float readFloat() { return source.readFloat(); }

    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }

    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }

    public boolean readBoolean() { return source.readBoolean(); }

    /** 7 bits per byte, low groups first, high bit = more bytes follow (at most 5 bytes). */
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** UTF-8 bytes prefixed by a var-int byte count; {@code maxLength} caps the char count. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Oversized strings throw IllegalStateException in this stub, both here and in readUtf;
        // the game throws netty's EncoderException when writing and DecoderException when reading.
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        if (n < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (n > source.readableBytes()) throw new IllegalStateException("Not enough bytes for string of length " + n);
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
