// Stand-in for Minecraft's BlockParticleOption: a particle showing a block state (written for this mod's calls).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    /** JSON form: {"block_state": "ns:block"} (the block's default state). */
    public static MapCodec<BlockParticleOption> codec(ParticleType<BlockParticleOption> type) {
        return Identifier.CODEC.map(id -> new BlockParticleOption(type, BuiltInRegistries.BLOCK.getValue(id).defaultBlockState())).fieldOf("block_state");
    }

    /** Sent as the block's registry id; the receiver gets that block's default state. */
    public static StreamCodec<FriendlyByteBuf, BlockParticleOption> streamCodec(ParticleType<BlockParticleOption> type) {
        return StreamCodec.of((buf, o) -> buf.writeUtf(BuiltInRegistries.BLOCK.getKey(o.state.getBlock()).toString(), 256),
                buf -> new BlockParticleOption(type, BuiltInRegistries.BLOCK.getValue(Identifier.parse(buf.readUtf(256))).defaultBlockState()));
    }

    @Override public ParticleType<BlockParticleOption> getType() { return type; }
}
