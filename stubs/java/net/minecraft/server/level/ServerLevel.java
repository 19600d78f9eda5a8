// Stand-in for Minecraft's ServerLevel: a server-side world; effects sent to clients are recorded (written for this mod's calls).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public record ParticleBurst(ParticleOptions type, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {}
    public record EntityEvent(Entity entity, byte event) {}
    public record Explosion(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}
    public record Sound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /** A hit that landed: damage after armor and the health left. */
    public record Damage(LivingEntity entity, DamageSource source, float amount, float health) {}
    public record Death(LivingEntity entity, DamageSource source) {}

    private final MinecraftServer server;
    private DamageSources damageSources;
    /** What this level sent to clients, in order; a host may read and clear these. */
    public final List<ParticleBurst> sentParticles = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Damage> damage = new ArrayList<>();
    public final List<Death> deaths = new ArrayList<>();

    /** A level whose damage types come from the data packs on the classpath (data/<ns>/damage_type, tags). */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        registryAccess.loadFromData(Registries.DAMAGE_TYPE, json -> {
            JsonObject o = json.getAsJsonObject();
            return new DamageType(o.get("message_id").getAsString(), o.get("scaling").getAsString(),
                    o.get("exhaustion").getAsFloat(), o.has("effects") ? o.get("effects").getAsString() : "hurt",
                    o.has("death_message_type") ? o.get("death_message_type").getAsString() : "default");
        });
    }

    /** One server tick of this level: entities, then due block ticks, then the clock. */
    public void tick() {
        tickEntities();
        for (ScheduledTick t : scheduledTicks) {
            if (t.due() > gameTime) continue;
            scheduledTicks.remove(t);
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
        gameTime++;
    }

    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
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

    /**
     * Records the explosion and, unless the interaction is NONE or TRIGGER, breaks the blocks around it: a block
     * breaks when the blast left at its centre, {@code radius - distance}, exceeds 0.3 x (resistance + 0.3).
     */
    @Override
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, x, y, z, radius, interaction));
        if (interaction == ExplosionInteraction.NONE || interaction == ExplosionInteraction.TRIGGER) return;
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos p = c.offset(dx, dy, dz);
            BlockState s = getBlockState(p);
            double ox = p.getX() + 0.5 - x, oy = p.getY() + 0.5 - y, oz = p.getZ() + 0.5 - z;
            if (!s.isAir() && radius - Math.sqrt(ox * ox + oy * oy + oz * oz) > 0.3 * (s.getBlock().properties().explosionResistance() + 0.3))
                destroyBlock(p, true, source, 512);
        }
    }
}
