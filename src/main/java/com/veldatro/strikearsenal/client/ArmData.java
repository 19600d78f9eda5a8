package com.veldatro.strikearsenal.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Arm-pose frames per item, read once from {@code assets/strikearsenal/arms.json}: "poses" holds
 * named frames (null for NaN, an absent value), "items" names the frame of each item path.
 */
public final class ArmData {
    private ArmData() {}

    private static Map<String, float[]> frames;

    /** The item's frame, or null when it has none. */
    public static synchronized float[] get(String itemPath) {
        if (frames == null) frames = load();
        return frames.get(itemPath);
    }

    /** Whether hand slot {@code hand} (six floats from hand * 6) is present in the frame. */
    public static boolean has(float[] frame, int hand) {
        return frame != null && frame.length >= hand * 6 + 6 && !Float.isNaN(frame[hand * 6]);
    }

    private static Map<String, float[]> load() {
        Map<String, float[]> out = new HashMap<>();
        try (Reader r = new InputStreamReader(ArmData.class.getResourceAsStream("/assets/strikearsenal/arms.json"),
                StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            Map<String, float[]> poses = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("poses").entrySet()) {
                JsonArray a = e.getValue().getAsJsonArray();
                float[] f = new float[a.size()];
                for (int i = 0; i < f.length; i++) f[i] = a.get(i).isJsonNull() ? Float.NaN : a.get(i).getAsFloat();
                poses.put(e.getKey(), f);
            }
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("items").entrySet()) {
                out.put(e.getKey(), poses.get(e.getValue().getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
