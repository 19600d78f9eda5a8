// Stand-in for Minecraft's ServerLevel: a server-side world; effects sent to clients are recorded (written for this mod's calls).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public record ParticleBurst(ParticleOptions type, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {}
    public record EntityEvent(Entity entity, byte event) {}
    public record Explosion(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}

    private final MinecraftServer server;
    private DamageSources damageSources;
    /** What this level sent to clients, in order; a host may read and clear these. */
    public final List<ParticleBurst> sentParticles = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    /** Players whose level is this one. */
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public DamageSources damageSources() {
        if (damageSources == null)
            damageSources = new DamageSources(key -> registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(key));
        return damageSources;
    }

    /** Records the burst; returns how many players in this level are within 32 blocks of it. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new ParticleBurst(type, x, y, z, count, xDist, yDist, zDist, speed));
        int n = 0;
        for (ServerPlayer p : players()) if (p.position().distanceToSqr(x, y, z) <= 32 * 32) n++;
        return n;
    }

    @Override
    public void broadcastEntityEvent(Entity entity, byte event) { entityEvents.add(new EntityEvent(entity, event)); }

    /** Records the explosion; terrain breaking is left to a host. */
    @Override
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, x, y, z, radius, interaction));
    }
}
