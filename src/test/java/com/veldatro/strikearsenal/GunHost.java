package com.veldatro.strikearsenal;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.net.SAPayloads.Impact;
import com.veldatro.strikearsenal.net.SAPayloads.Path;
import com.veldatro.strikearsenal.net.SAPayloads.ShotFx;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;

/** Gun test helpers: arming, aiming, what the server sent and did. */
abstract class GunHost extends HostTest {
    @BeforeEach
    void steadyAim() {
        SAConfig.INSTANCE.recoilScale = 0; // recoil moves the view on the animation clock
    }

    /** A tick empty-handed (the client's input state starts over, like the server's), then the gun, deployed. */
    protected ItemStack arm(String weaponId) {
        ticks(1);
        return hold(weaponId);
    }

    /** A second gun in slot 1, deployed. */
    protected void second(String weaponId) {
        arm(weaponId);
        game.select(1);
        ticks(SAItems.gun(weaponId).weapon.deployTicks() + 1);
    }

    protected int ammo() {
        return GunState.ammo(game.player.getMainHandItem());
    }

    /** The key down for a tick, then up. */
    protected void click(String key) {
        game.press(key);
        game.tick();
        game.release(key);
    }

    /** Looks south from the eyes at height y at z. */
    protected void aim(double y, double z) {
        game.look(0f, (float) Math.toDegrees(Math.atan2(game.player.getEyeY() - y, z - game.player.getZ())));
    }

    /** A zombie at (0.5, 64, z); other zombies leave. */
    protected Zombie zombie(double z) {
        for (Entity e : game.level.getAllEntities()) if (e instanceof Zombie) e.discard();
        return game.spawn(EntityType.ZOMBIE, 0.5, 64, z);
    }

    protected void forget() {
        game.down.clear();
        game.up.clear();
        game.level.damage.clear();
        game.level.sounds.clear();
    }

    /** Payloads of a type sent to {@code to}, as decoded there. */
    protected <T> List<T> sent(Class<T> type, Player to) {
        return game.down.stream().filter(s -> s.to() == to && type.isInstance(s.payload())).map(s -> type.cast(s.payload())).toList();
    }

    protected <T> List<T> sent(Class<T> type) {
        return sent(type, game.player);
    }

    protected List<ShotFx> shots() {
        return sent(ShotFx.class).stream().filter(f -> (f.flags() & ShotFx.F_ANIM) == 0).toList();
    }

    protected float damage(Entity e) {
        return (float) game.level.damage.stream().filter(d -> d.entity() == e).mapToDouble(d -> d.amount()).sum();
    }

    /** Ticks n times; the ticks (1..n) of each server sound. */
    protected Map<SoundEvent, List<Integer>> soundTicks(int n) {
        Map<SoundEvent, List<Integer>> out = new HashMap<>();
        for (int i = 1; i <= n; i++) {
            int from = game.level.sounds.size();
            game.tick();
            for (ServerLevel.Sound s : game.level.sounds.subList(from, game.level.sounds.size()))
                out.computeIfAbsent(s.sound(), k -> new ArrayList<>()).add(i);
        }
        return out;
    }

    /** From the shot's origin to where it hit {@code e} (impacts carry the entity id). */
    protected static double hitDistance(ShotFx fx, Entity e) {
        for (Path p : fx.paths())
            for (Impact im : p.impacts())
                if ((im.kind() == Impact.ENTITY || im.kind() == Impact.HEAD) && im.state() == e.getId())
                    return new Vec3(im.x(), im.y(), im.z()).distanceTo(new Vec3(fx.ox(), fx.oy(), fx.oz()));
        throw new AssertionError("no impact on " + e + " in " + fx);
    }

    /** Degrees between the first path and the view. */
    protected double deviation(ShotFx fx) {
        Path p = fx.paths().get(0);
        Vec3 dir = new Vec3(p.ex() - fx.ox(), p.ey() - fx.oy(), p.ez() - fx.oz()).normalize();
        return Math.toDegrees(Math.acos(Math.min(1, dir.dot(game.player.getLookAngle()))));
    }
}
