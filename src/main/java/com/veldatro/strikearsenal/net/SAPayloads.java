/*
 * Defines the network messages for gun input, shot effects, hitmarkers and kill-feed lines, plus
 * the Impact and Path records that travel only inside a shot message. Each message record has a
 * Type id built with Ids.of and a StreamCodec made from a private write and a static read over the
 * same buffer. read must take fields back in exactly the order write puts them, because the layout
 * carries no field tags.
 */
package com.veldatro.strikearsenal.net;

import com.veldatro.strikearsenal.Ids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Every StrikeArsenal custom payload: gun input, shot broadcast, hitmarkers, kill feed. */
public final class SAPayloads {

    /**
     * Only a holder for the nested records, so it is never instantiated.
     */
    private SAPayloads() {}

    /** A gun control action; {@code action} is one of the constants below. */
    public record GunInput(byte action, byte arg) implements CustomPacketPayload {
        /**
         * Action codes run from 1 to 6 and travel in the action byte; arg is sent beside it
         * unchanged, and nothing here gives it a meaning.
         */
        public static final byte TRIGGER_DOWN = 1;
        public static final byte TRIGGER_UP = 2;
        public static final byte RELOAD = 3;
        public static final byte ALT = 4;
        public static final byte ALT_UP = 5;
        public static final byte SCOPE = 6;

        /**
         * The id string must be the same on both ends, since it is how a received message is
         * matched to this record.
         */
        public static final Type<GunInput> TYPE = new Type<>(Ids.of("gun_input"));
        /**
         * Pairing write with read in one codec keeps encoding and decoding on a single byte
         * layout: two bytes, action first.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, GunInput> CODEC =
                CustomPacketPayload.codec(GunInput::write, GunInput::read);

        private void write(FriendlyByteBuf b) {
            b.writeByte(action);
            b.writeByte(arg);
        }

        private static GunInput read(FriendlyByteBuf b) {
            return new GunInput(b.readByte(), b.readByte());
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** One hit location along a shot path; {@code kind} is one of the constants below. */
    public record Impact(byte kind, float x, float y, float z, byte face, int state) {
        /**
         * Kind codes 0 to 4 are sent as one signed byte per impact.
         */
        public static final byte BLOCK = 0;
        public static final byte ENTITY = 1;
        public static final byte EXIT = 2;
        public static final byte GLASS = 3;
        public static final byte HEAD = 4;
    }

    /** One traced ray: its end point, plus everything it hit. */
    public record Path(float ex, float ey, float ez, List<Impact> impacts) {}

    /**
     * A weapon firing from {@code (ox,oy,oz)} with every ray's hit list.
     * {@code flags} holds the {@code F_*} bits.
     */
    public record ShotFx(int shooter, short weapon, byte flags, float ox, float oy, float oz,
                         List<Path> paths) implements CustomPacketPayload {
        /**
         * Each flag is its own power of two, so several can share the flags byte; a silenced shot
         * with a tracer is 1 | 4 = 5.
         */
        public static final byte F_SILENCED = 1;
        public static final byte F_ZEUS = 2;
        public static final byte F_TRACER = 4;
        public static final byte F_FAN = 8;
        public static final byte F_ANIM = 16;

        public static final Type<ShotFx> TYPE = new Type<>(Ids.of("shot_fx"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ShotFx> CODEC =
                CustomPacketPayload.codec(ShotFx::write, ShotFx::read);

        private void write(FriendlyByteBuf b) {
            b.writeVarInt(shooter);
            b.writeShort(weapon);
            b.writeByte(flags);
            b.writeFloat(ox);
            b.writeFloat(oy);
            b.writeFloat(oz);
            // writeByte keeps only the low eight bits and read takes the count back as unsigned,
            // so a path count round-trips only from 0 to 255.
            b.writeByte(paths.size());
            for (Path p : paths) {
                b.writeFloat(p.ex());
                b.writeFloat(p.ey());
                b.writeFloat(p.ez());
                // The impact count per path has the same 0 to 255 limit as the path count.
                b.writeByte(p.impacts().size());
                for (Impact im : p.impacts()) {
                    b.writeByte(im.kind());
                    b.writeFloat(im.x());
                    b.writeFloat(im.y());
                    b.writeFloat(im.z());
                    b.writeByte(im.face());
                    // As a VarInt, small state numbers take fewer bytes than a fixed four-byte
                    // int.
                    b.writeVarInt(im.state());
                }
            }
        }

        private static ShotFx read(FriendlyByteBuf b) {
            // Fields are read in write's order; any mismatch would shift every later field and
            // garble the rest of the message.
            int shooter = b.readVarInt();
            short weapon = b.readShort();
            byte flags = b.readByte();
            float ox = b.readFloat(), oy = b.readFloat(), oz = b.readFloat();
            // readUnsignedByte returns counts from 128 to 255 as positive numbers, so they are not
            // read as negatives.
            int pn = b.readUnsignedByte();
            List<Path> paths = new ArrayList<>(pn);
            for (int i = 0; i < pn; i++) {
                float ex = b.readFloat(), ey = b.readFloat(), ez = b.readFloat();
                int in = b.readUnsignedByte();
                List<Impact> impacts = new ArrayList<>(in);
                for (int j = 0; j < in; j++) {
                    // Java evaluates constructor arguments left to right, so the reads happen in
                    // write's order: kind, x, y, z, face, state.
                    impacts.add(new Impact(b.readByte(), b.readFloat(), b.readFloat(), b.readFloat(),
                            b.readByte(), b.readVarInt()));
                }
                paths.add(new Path(ex, ey, ez, impacts));
            }
            return new ShotFx(shooter, weapon, flags, ox, oy, oz, paths);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Hitmarker: the flags and damage of a hit. */
    public record HitFeedback(byte flags, float damage) implements CustomPacketPayload {
        /**
         * Bits combine, so a headshot that kills arrives as 1 | 2 = 3.
         */
        public static final byte F_HEAD = 1;
        public static final byte F_KILL = 2;
        public static final byte F_HELMET = 4;
        public static final byte F_WALLBANG = 8;

        public static final Type<HitFeedback> TYPE = new Type<>(Ids.of("hit_feedback"));
        public static final StreamCodec<RegistryFriendlyByteBuf, HitFeedback> CODEC =
                CustomPacketPayload.codec(HitFeedback::write, HitFeedback::read);

        private void write(FriendlyByteBuf b) {
            b.writeByte(flags);
            b.writeFloat(damage);
        }

        private static HitFeedback read(FriendlyByteBuf b) {
            return new HitFeedback(b.readByte(), b.readFloat());
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A kill-feed line. */
    public record KillFeed(String killer, String victim, String icon, byte flags,
                            boolean killerIsSelf, boolean victimIsSelf) implements CustomPacketPayload {
        /**
         * These bit values are separate from HitFeedback's: wallbang is 2 here but 8 there.
         */
        public static final byte F_HEAD = 1;
        public static final byte F_WALLBANG = 2;
        public static final byte F_NOSCOPE = 4;
        public static final byte F_SMOKE = 8;

        public static final Type<KillFeed> TYPE = new Type<>(Ids.of("kill_feed"));
        public static final StreamCodec<RegistryFriendlyByteBuf, KillFeed> CODEC =
                CustomPacketPayload.codec(KillFeed::write, KillFeed::read);

        private void write(FriendlyByteBuf b) {
            // Each string has a length cap (64, 64, 128), and read applies the same caps; a longer
            // string fails to encode.
            b.writeUtf(killer, 64);
            b.writeUtf(victim, 64);
            b.writeUtf(icon, 128);
            b.writeByte(flags);
            b.writeBoolean(killerIsSelf);
            b.writeBoolean(victimIsSelf);
        }

        private static KillFeed read(FriendlyByteBuf b) {
            return new KillFeed(b.readUtf(64), b.readUtf(64), b.readUtf(128), b.readByte(),
                    b.readBoolean(), b.readBoolean());
        }

        /** This line as seen by {@code viewer}: the self flags are set relative to the viewer's name. */
        public KillFeed forViewer(String viewer) {
            // Names are compared exactly and case-sensitively; with killer "p1", victim "p2" and
            // viewer "p2", killerIsSelf is false and victimIsSelf is true.
            return new KillFeed(killer, victim, icon, flags, killer.equals(viewer), victim.equals(viewer));
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
