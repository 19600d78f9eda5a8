package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.client.ClientFx;
import com.veldatro.strikearsenal.client.SAState;
import com.veldatro.strikearsenal.client.TpRig;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SAParticles;

import net.minecraft.client.CameraType;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.host.Submissions;

/** J22: the third-person rig on the world pass (render state through SAState, setupAnim through TpRig), and its muzzle. */
class TpRigTest extends HostTest {
    /** How the entity's model was posed in the last frame. */
    private Submissions.Posed posed(Entity e) {
        return game.world.<Submissions.Posed>subjects("model").stream()
                .filter(p -> ((SAState) p.state()).strikearsenal$id() == e.getId()).findFirst().orElseThrow();
    }

    private ArmorStand stand(double x, ItemStack held) {
        ArmorStand s = game.spawn(EntityType.ARMOR_STAND, x, 64, 3.5);
        s.setItemSlot(EquipmentSlot.MAINHAND, held);
        return s;
    }

    @Test
    void playersAndStandsHoldingModItemsArePosedByTheRig() {
        ArmorStand armed = stand(2.5, new ItemStack(SAItems.gun("ak47"))), plain = stand(-2.5, new ItemStack(Items.SNOWBALL));
        ServerPlayer other = game.addPlayer("Other", 0.5, 64, 6.5);
        other.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(SAItems.gun("ak47")));
        game.tick();

        // the stand aims the gun with the item's arm angles; its off arm reaches for the grip, stretched
        Submissions.Posed s = posed(armed);
        assertEquals(-1.4, s.rightArm().xRot, 0.02);
        assertEquals(-0.1, s.rightArm().yRot, 0.02);
        assertTrue(s.leftArm().yScale > 1f);
        assertEquals(-0.17f, posed(plain).rightArm().xRot);   // a vanilla item keeps the stand's own pose

        // a player's rig follows the view pitch
        float level = posed(other).rightArm().xRot;
        other.setXRot(30);
        game.tick();
        assertEquals(Math.toRadians(30), posed(other).rightArm().xRot - level, 0.05);

        // sprinting tilts the gun further down over a few frames of the animation clock
        other.setSprinting(true);
        ticks(8);
        assertTrue(posed(other).rightArm().xRot - level > Math.toRadians(30 + 15));
    }

    @Test
    void theLocalPlayersRigRecoilsReloadsAndGivesTheMuzzle() {
        game.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        hold("ak47");
        float aim = posed(game.mc.player).rightArm().xRot;
        ClientLevel cl = game.mc.level;
        int before = cl.particles.size();
        game.press("attack");
        game.tick();
        game.release("attack");
        assertTrue(posed(game.mc.player).rightArm().xRot < aim - Math.toRadians(1), "recoil raises the gun");

        // in third person the shot's muzzle smoke comes from the rig's muzzle: right hand side, facing south
        var smoke = cl.particles.subList(before, cl.particles.size()).stream()
                .filter(p -> p.options().getType() == SAParticles.MUZZLE_SMOKE).findFirst().orElseThrow();
        float[] d = TpRig.data(game.mc.player.getMainHandItem());
        assertEquals(0.5 + d[87] / 16, smoke.x(), 1e-3);   // model -x is the body's right: west when facing south
        assertEquals(64 + 1.5 - d[88] / 16, smoke.y(), 1e-3);
        assertEquals(0.5 - d[89] / 16, smoke.z(), 1e-3);

        // a left-handed player's muzzle is mirrored to the left
        game.mc.player.setMainArm(HumanoidArm.LEFT);
        assertEquals(0.5 - d[87] / 16, ClientFx.tpMuzzle(game.mc.player, SAItems.gun("ak47").weapon).x, 1e-3);
        game.mc.player.setMainArm(HumanoidArm.RIGHT);

        // the server's reload animation dips and rolls the arm
        ticks(10);
        float roll = posed(game.mc.player).rightArm().zRot;
        game.press("reload");
        ticks(8);
        game.release("reload");
        assertTrue(posed(game.mc.player).rightArm().zRot < roll - Math.toRadians(5));
    }
}
