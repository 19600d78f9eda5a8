// Stand-in for Minecraft's ClientLevel: the client-side world; particles and local sounds are recorded in lists, particles also made by the engine (written for this mod's calls).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** A particle spawn request; force/alwaysShow are the two visibility flags of the long form. */
    public record ParticleCall(ParticleOptions options, boolean force, boolean alwaysShow,
                               double x, double y, double z, double xd, double yd, double zd) {}

    public record SoundCall(double x, double y, double z, SoundEvent sound, SoundSource source,
                            float volume, float pitch, boolean distanceDelay) {}

    public final List<ParticleCall> particles = new ArrayList<>();
    public final List<SoundCall> sounds = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    /** A block state the server sent: stored as is, without the block's placement logic. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        BlockPos k = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        if (state.isAir()) blocks.remove(k); else blocks.put(k, state);
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        addParticle(options, false, false, x, y, z, xd, yd, zd);
    }

    @Override
    public void addParticle(ParticleOptions options, boolean force, boolean alwaysShow,
                            double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new ParticleCall(options, force, alwaysShow, x, y, z, xd, yd, zd));
        // the particle engine makes it unless it is more than 32 blocks from the camera and not forced
        Minecraft mc = Minecraft.getInstance();
        if (force || mc.player == null || mc.player.getEyePosition(1f).distanceToSqr(x, y, z) <= 1024)
            mc.particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        sounds.add(new SoundCall(x, y, z, sound, source, volume, pitch, distanceDelay));
    }
}
