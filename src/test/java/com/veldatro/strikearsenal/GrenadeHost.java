package com.veldatro.strikearsenal;

import com.veldatro.strikearsenal.entity.GrenadeEntity;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SAEntities;
import com.veldatro.strikearsenal.registry.SAItems;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Helpers for the grenade tests: throwing from the keys, dropping a grenade somewhere, reading what followed. */
abstract class GrenadeHost extends HostTest {
    /** Puts {@code count} grenades of {@code kind} in the selected slot and waits out the 6-tick deploy. */
    protected void hold(GrenadeKind kind, int count) {
        game.player.getInventory().setItem(game.player.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        game.give(new ItemStack(SAItems.GRENADES.get(kind), count));
        ticks(8);
    }

    /** A click of "attack" (pin, then throw on release) or "use" (underhand); returns the grenade thrown. */
    protected GrenadeEntity toss(String key) {
        game.press(key);
        game.tick();
        game.release(key);
        game.tick();
        return last();
    }

    protected GrenadeEntity toss(GrenadeKind kind, String key) {
        hold(kind, 1);
        return toss(key);
    }

    /** The newest grenade in the server level, or null. */
    protected GrenadeEntity last() {
        List<GrenadeEntity> all = grenades();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    protected List<GrenadeEntity> grenades() {
        return game.level.getAllEntities().stream().filter(e -> e instanceof GrenadeEntity && !e.isRemoved())
                .map(e -> (GrenadeEntity) e).toList();
    }

    /** A grenade of {@code kind} let go at rest at (x, y, z), as if dropped there. */
    protected GrenadeEntity drop(GrenadeKind kind, double x, double y, double z) {
        GrenadeEntity g = game.spawn(SAEntities.GRENADE, x, y, z);
        g.setKind(kind);
        return g;
    }

    /** Ticks until {@code g} is gone (at most {@code max} ticks); returns the ticks taken. */
    protected int untilGone(GrenadeEntity g, int max) {
        for (int i = 1; i <= max; i++) {
            game.tick();
            if (g.isRemoved()) return i;
        }
        throw new AssertionError("grenade still there after " + max + " ticks");
    }

    /** The entity events the server sent for {@code g}. */
    protected List<Byte> events(GrenadeEntity g) {
        return game.level.entityEvents.stream().filter(e -> e.entity() == g).map(ServerLevel.EntityEvent::event).toList();
    }

    protected long sounds(SoundEvent s) { return game.level.sounds.stream().filter(x -> x.sound() == s).count(); }

    protected long clientSounds(SoundEvent s) { return game.mc.level.sounds.stream().filter(x -> x.sound() == s).count(); }

    protected List<ClientLevel.ParticleCall> particles(ParticleType<?> type) {
        return game.mc.level.particles.stream().filter(p -> p.options().getType() == type).toList();
    }

    protected void wall(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            game.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    protected void clearParticles() {
        game.mc.level.particles.clear();
        game.mc.level.sounds.clear();
        game.level.sounds.clear();
    }
}
