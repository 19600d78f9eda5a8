package com.veldatro.strikearsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemDisplayContext;

import org.junit.jupiter.api.Test;

/** J20 rules: Motion's springs, and the view-model part flags by display context. */
class MotionTest {
    @Test
    void springsSubStepStayStableAndSettleOnTheirDrive() {
        // one long step is the same as its 1/240 s sub-steps
        Motion.Spring a = new Motion.Spring(820f, 0.62f), b = new Motion.Spring(820f, 0.62f);
        a.impulse(0f, 0.3f, 1.7f);
        b.impulse(0f, 0.3f, 1.7f);
        a.step(0.1f);
        for (int i = 0; i < 24; i++) b.step(1f / 240f);
        assertEquals(b.z, a.z, 1e-5);
        assertTrue(a.z > 0f);

        // velocity first, then position: an undamped spring keeps its swing over 10 s instead of gaining energy
        Motion.Spring free = new Motion.Spring(400f, 0f);
        free.impulse(0f, 0f, 1f);
        float peak = 0f;
        for (int i = 0; i < 100; i++) {
            free.step(0.1f);
            peak = Math.max(peak, Math.abs(free.z));
        }
        assertTrue(peak < 0.06f, "peak " + peak);   // amplitude 1/sqrt(400) = 0.05

        // an under-damped spring overshoots its rest point, then settles on the moved rest point
        Motion.Spring kick = new Motion.Spring(640f, 0.52f);
        kick.impulse(10f, 0f, 0f);
        float low = 0f;
        for (int i = 0; i < 30; i++) {
            kick.step(0.01f);
            low = Math.min(low, kick.x);
        }
        assertTrue(low < 0f);
        for (int i = 0; i < 100; i++) kick.stepToward(2f, 0f, 0f, 0.05f);
        assertEquals(2f, kick.x, 1e-3);
        kick.clamp(1f);
        assertEquals(1f, kick.x);
    }

    @Test
    void partFlagsHoldInFirstPersonForTheLocalPlayerOnly() {
        VmParts.hide = VmParts.MAG | VmParts.SLIDE;
        try {
            ItemDisplayContext fp = ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
            assertTrue(VmParts.flag("hide_mag", null, fp));
            assertTrue(VmParts.flag("hide_slide", null, ItemDisplayContext.FIRST_PERSON_LEFT_HAND));
            assertFalse(VmParts.flag("hide_bolt", null, fp));
            assertFalse(VmParts.flag("hide_nothing", null, fp));
            assertFalse(VmParts.flag("part_mag", null, fp));   // parts show only while replayed
            assertFalse(VmParts.flag("hide_mag", null, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND));
            assertFalse(VmParts.flag("hide_mag", new ArmorStand(EntityType.ARMOR_STAND, new ClientLevel()), fp));
        } finally {
            VmParts.hide = 0;
        }
    }
}
