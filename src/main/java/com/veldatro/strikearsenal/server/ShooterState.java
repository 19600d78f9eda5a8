package com.veldatro.strikearsenal.server;

import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/** Per-player server combat state. */
public final class ShooterState {
    // input bits latched from client packets
    /** Attack button held. */
    public boolean trigger;
    public boolean pressQueued;      // rising edge this tick (semi)
    public boolean releaseQueued;    // falling edge this tick (release-to-fire)
    public boolean altQueued;        // toggle edge
    public boolean altUpQueued;      // release edge (revolver charge)
    public boolean reloadRequested;
    public int scope;                // currently zoomed levels
    public boolean unscopeAfterPress;

    /** Item and slot of the gun whose state lives below. */
    public Item heldItem;
    public int heldSlot = -1;
    public long deployUntil;
    public double nextShot;          // next fire time
    public long lastShot = -100;
    public int shotsInSpray;
    public float bloom;
    public int burstLeft;
    public long burstNext;
    public boolean dryFired;

    public long pressAt = -100;
    public long revolverCharge = -1; // -1 uncharged
    public long reloadEnd;
    public long reloadStart;
    public boolean reloadWasEmpty;
    public boolean pinPulled;
    public long throwCooldown;

    // movement tracking
    public Vec3 lastPos;
    public double speed;
    public boolean airborne;
}
