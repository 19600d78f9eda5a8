package com.veldatro.strikearsenal;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.mixin.MixinBoot;

/** Weaves the mixin config that fabric.mod.json names, and the tests' own, before any test touches a game class. */
public final class MixinSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try (var in = new InputStreamReader(MixinSession.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (var config : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("mixins"))
                MixinBoot.start(config.getAsString());
            MixinBoot.start("strikearsenal.test.mixins.json"); // the animation clock on tick time
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
