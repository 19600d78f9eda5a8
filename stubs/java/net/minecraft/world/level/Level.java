// Stand-in for Minecraft's Level: a world holding block states, entities, time and randomness (written for this mod's calls).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public enum ExplosionInteraction { NONE, TNT, TRIGGER }

    /** A block tick asked for by scheduleTick, due at game time {@code due}; the host runs these. */
    public record ScheduledTick(BlockPos pos, Block block, long due) {}

    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    public final List<ScheduledTick> scheduledTicks = new CopyOnWriteArrayList<>();
    /** Positions whose block changed through setBlock, in order; the host syncs and reports these. */
    public final List<BlockPos> blockChanges = new ArrayList<>();
    protected final RandomSource random = RandomSource.create();
    protected final TickRateManager tickRateManager = new TickRateManager();
    protected RegistryAccess registryAccess = new RegistryAccess();
    protected long gameTime;
    protected int minY = -64;

    protected Level() { this(false); }
    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public int getMinY() { return minY; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public TickRateManager tickRateManager() { return tickRateManager; }
    /** The running server; a plain level has none (ServerLevel overrides). */
    public MinecraftServer getServer() { return null; }

    // ---- blocks

    private static BlockPos key(BlockPos pos) { return new BlockPos(pos.getX(), pos.getY(), pos.getZ()); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(key(pos));
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    /** Stores the state (air removes the entry) and runs the new state's onPlace; false if nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos k = key(pos);
        BlockState old = getBlockState(k);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(k); else blocks.put(k, state);
        blockChanges.add(k);
        state.onPlace(this, k, old, false);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean moved) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    /** Replaces a non-air block with air. Drops are not modelled here (no item entities are spawned). */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(key(pos), block, gameTime + delay));
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    /** One tick of every entity (old position saved and age counted first, whatever its tick skips); discarded ones leave the level. */
    public void tickEntities() {
        for (Entity e : entities) {
            if (e.isRemoved()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
    public List<Entity> getAllEntities() { return entities; }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    // ---- effects: plain hooks a host may override; the base level has no listeners

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    public void addParticle(ParticleOptions options, boolean force, boolean alwaysShow, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(options, x, y, z, dx, dy, dz);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {}

    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}
}
