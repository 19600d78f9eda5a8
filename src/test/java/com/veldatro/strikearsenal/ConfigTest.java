/*
 * Runs StrikeArsenal.init on a FabricPlatform against config/strikearsenal.json and checks which
 * values take effect and what is written back. Before each test the file is deleted and
 * SAConfig.INSTANCE is replaced by a fresh default config; both are shared between tests, so a
 * value from one run would otherwise carry into the next. The last test checks crosshairArgb
 * without any file.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.fabric.FabricPlatform;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J1: config/strikearsenal.json read at init, defaults written back, a malformed file ignored. */
class ConfigTest {
    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    private final Path file = Path.of("config", "strikearsenal.json");

    @BeforeEach
    void clean() throws Exception {
        Files.deleteIfExists(file);
        SAConfig.INSTANCE = new SAConfig();
    }

    @Test
    void firstLoadWritesDefaults() throws Exception {
        StrikeArsenal.init(new FabricPlatform());
        String json = Files.readString(file);
        assertTrue(json.contains("\"c4TimerSeconds\": 40"), json);
        assertTrue(json.contains("\"scopeSensitivity\": 0.5"), json);
    }

    @Test
    void valueInFileTakesEffectAndMissingKeysAreWrittenBack() throws Exception {
        Files.createDirectories(file.getParent());
        // The file sets only two keys; the rest must be filled in from defaults.
        Files.writeString(file, "{\"infiniteReserve\": true, \"c4TimerSeconds\": 25}");
        StrikeArsenal.init(new FabricPlatform());
        assertTrue(SAConfig.INSTANCE.infiniteReserve);
        assertEquals(25, SAConfig.INSTANCE.c4TimerSeconds);
        // headshots was absent from the file, so finding it proves the defaults were written back.
        assertTrue(Files.readString(file).contains("\"headshots\": true"));
    }

    @Test
    void malformedFileKeepsDefaultsAndIsLeftAlone() throws Exception {
        Files.createDirectories(file.getParent());
        // Truncated JSON: the defaults stay and the file keeps its exact bytes.
        Files.writeString(file, "{\"infiniteReserve\": tru");
        StrikeArsenal.init(new FabricPlatform());
        assertFalse(SAConfig.INSTANCE.infiniteReserve);
        assertEquals("{\"infiniteReserve\": tru", Files.readString(file));
    }

    @Test
    void crosshairColorParsesOrFallsBack() {
        SAConfig c = new SAConfig();
        assertEquals(0xFF4DFF5A, c.crosshairArgb());
        // Eight hex digits keep their leading alpha byte.
        c.crosshairColor = "804DFF5A";
        assertEquals(0x804DFF5A, c.crosshairArgb());
        // Text that is not hex falls back to the default colour.
        c.crosshairColor = "zz";
        assertEquals(0xFF4DFF5A, c.crosshairArgb());
    }
}
