package com.veldatro.strikearsenal;

import com.veldatro.strikearsenal.net.SAPayloads;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.sounds.SoundEvent;

/** What the client sent, played and drew. */
abstract class ClientHost extends HostTest {
    /** Down for one tick, up for the next. */
    protected void click(String key) {
        game.press(key);
        game.tick();
        game.release(key);
        game.tick();
    }

    /** GunInputs the server got with this action and arg (any arg if negative). */
    protected long inputs(int action, int arg) {
        return game.up.stream().filter(p -> p instanceof SAPayloads.GunInput g && g.action() == action && (arg < 0 || g.arg() == arg)).count();
    }

    /** Local sounds played with this volume (any if negative). */
    protected long played(SoundEvent sound, float volume) {
        return game.mc.level.sounds.stream().filter(s -> s.sound() == sound && (volume < 0 || s.volume() == volume)).count();
    }

    /** The last frame's HUD draws of a kind. */
    protected List<GuiGraphicsExtractor.Entry> drawn(String kind) {
        return game.gui.entries.stream().filter(e -> e.kind().equals(kind)).toList();
    }

    /** Whether the last frame's HUD drew this text, or a texture whose path ends with it. */
    protected boolean drew(String subject) {
        return game.gui.entries.stream().anyMatch(e -> e.subject() != null && (e.subject().equals(subject) || e.subject().toString().endsWith("/" + subject)));
    }
}
