/*
 * Keeps the mod id, the shared logger and the Platform given at startup; platform() returns null
 * until init has run.
 */
package com.veldatro.strikearsenal;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.weapon.WeaponData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StrikeArsenal {
    public static final String MOD_ID = "strikearsenal";
    public static final Logger LOG = LoggerFactory.getLogger("StrikeArsenal");

    private static Platform platform;

    private StrikeArsenal() {}

    /** Loader-agnostic bootstrap: stores the platform and loads the config. */
    public static void init(Platform provided) {
        // Set first because the startup log line reads the loader name through this field.
        platform = provided;
        SAConfig.load();
        LOG.info("Strike Arsenal initialising on {} ({} weapons)", platform.loaderName(),
                WeaponData.ALL.length);
    }

    public static Platform platform() {
        return platform;
    }
}
