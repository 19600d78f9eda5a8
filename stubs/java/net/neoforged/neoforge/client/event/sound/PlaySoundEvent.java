// Stand-in for NeoForge's PlaySoundEvent: posted when a sound is about to play (written for this mod's calls).
package net.neoforged.neoforge.client.event.sound;

import net.neoforged.bus.api.Event;

public class PlaySoundEvent extends Event {
    // Typed Object: the mod only passes the sound on as an Object, and no SoundInstance stand-in exists.
    private Object sound;

    public PlaySoundEvent(Object sound) { this.sound = sound; }

    public Object getSound() { return sound; }
}
