/*
 * Wires client-side strike effects: it registers particle providers, queues tasks to run on a
 * later tick, and routes shot, hit and kill packets to the HUD and effect code. onClientTick is
 * the per-tick driver: it advances the input tick counter, runs queued tasks that are due, then
 * ticks the HUD and effects. Tasks added with later() are timed against that same tick counter, so
 * they only fire while onClientTick keeps being called.
 */
package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.client.particle.SAParticle;
import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.registry.SASounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundSource;

/**
 * Client-side entry points: particle provider registration, a tick-delayed task queue and the handlers for
 * shot effects, hit feedback and kill feed packets.
 */
public final class SAClient {
    private SAClient() {}

    /**
     * Each entry is {due tick, Runnable}; entries are kept in insertion order and removed once
     * they run.
     */
    private static final List<Object[]> LATER = new ArrayList<>();
    private static boolean initialised;

    /** One-time client wiring. */
    public static void init() {
        // Guards against repeated calls so the grenade effect hook is installed only once.
        if (initialised) return;
        initialised = true;
        GrenadeEntity.CLIENT = new GrenadeFx();
        // Logs only when the system property is set; otherwise startup stays silent.
        if (System.getProperty("strikearsenal.flashMs") != null) StrikeArsenal.LOG.info("debug: muzzle flash window {} ms",
                System.getProperty("strikearsenal.flashMs"));
    }

    /** Registers the providers for all of the mod's particle types. */
    public static void registerParticleProviders(ProviderSink sink) {
        sink.register(SAParticles.MUZZLE_FLASH, s -> new SAParticle.Provider(s, SAParticle.Style.FLASH));
        sink.register(SAParticles.MUZZLE_SMOKE, s -> new SAParticle.Provider(s, SAParticle.Style.SMOKE));
        sink.register(SAParticles.SPARK,       s -> new SAParticle.Provider(s, SAParticle.Style.SPARK));
        sink.register(SAParticles.EMBER,       s -> new SAParticle.Provider(s, SAParticle.Style.EMBER));
        sink.register(SAParticles.BULLET_HOLE, s -> new SAParticle.Provider(s, SAParticle.Style.HOLE));
        sink.register(SAParticles.SMOKE_CLOUD, s -> new SAParticle.Provider(s, SAParticle.Style.CLOUD));
        sink.register(SAParticles.FIRE,        s -> new SAParticle.Provider(s, SAParticle.Style.FIRE));
        sink.register(SAParticles.BLOOD,       s -> new SAParticle.Provider(s, SAParticle.Style.BLOOD));
        sink.register(SAParticles.FLASH_BURST, s -> new SAParticle.Provider(s, SAParticle.Style.BURST));
        sink.register(SAParticles.CASING,      s -> new SAParticle.Provider(s, SAParticle.Style.CASING));
        sink.register(SAParticles.SOOT,        s -> new SAParticle.Provider(s, SAParticle.Style.SOOT));
        sink.register(SAParticles.FLAME,       s -> new SAParticle.Provider(s, SAParticle.Style.FLAME));
        sink.register(SAParticles.GLOW,        s -> new SAParticle.Provider(s, SAParticle.Style.GLOW));
        // Impact dust uses its own provider type instead of a styled SAParticle.Provider.
        sink.register(SAParticles.IMPACT_DUST, SAParticle.DustProvider::new);
    }

    /** Target that particle providers are registered into. */
    public interface ProviderSink {
        <T extends ParticleOptions> void register(
                ParticleType<T> type,
                Function<SpriteSet, ParticleProvider<T>> factory);
    }

    /** Runs the task on a later client tick, at least one tick from now. */
    public static void later(int ticks, Runnable r) {
        // The delay is clamped to at least one tick, so a task never runs in the tick that queued
        // it; at tick 100, later(0, r) is due at 101.
        LATER.add(new Object[] {ClientInput.clientTicks() + Math.max(1, ticks), r});
    }

    public static void onClientTick() {
        ClientInput.tick();
        if (!LATER.isEmpty()) {
            long now = ClientInput.clientTicks();
            List<Runnable> due = new ArrayList<>();
            Iterator<Object[]> it = LATER.iterator();
            while (it.hasNext()) {
                Object[] o = it.next();
                // Uses <= so tasks whose due tick has already passed still run.
                if ((long) o[0] <= now) {
                    due.add((Runnable) o[1]);
                    it.remove();
                }
            }
            // Due tasks run only after iteration ends, so a task that calls later() does not
            // change LATER while it is being iterated; tasks queued here are due one tick later at
            // the earliest.
            due.forEach(Runnable::run);
        }
        Hud.tick();
        ClientFx.tick();
    }

    /** Muzzle/tracer effects for a ShotFx packet. */
    public static void onShotFx(SAPayloads.ShotFx fx) {
        ClientFx.onShotFx(fx);
    }

    /** HUD hit marker plus hit or kill sound for a HitFeedback packet. */
    public static void onHitFeedback(SAPayloads.HitFeedback hf) {
        // The HUD is updated before the player check, so the hit marker is recorded even when no
        // sound can play.
        Hud.onHit(hf);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The kill bit in the flags selects the kill sound and a louder volume (0.55 instead of
        // 0.4).
        boolean kill = (hf.flags() & SAPayloads.HitFeedback.F_KILL) != 0;
        mc.level.playLocalSound(mc.player.getX(), mc.player.getEyeY(), mc.player.getZ(),
                kill ? SASounds.KILL : SASounds.HITMARKER,
                SoundSource.PLAYERS, kill ? 0.55F : 0.4F, 1.0F, false);
    }

    /** Kill feed entry for a KillFeed packet. */
    public static void onKillFeed(SAPayloads.KillFeed kf) {
        Hud.onKill(kf);
    }
}
