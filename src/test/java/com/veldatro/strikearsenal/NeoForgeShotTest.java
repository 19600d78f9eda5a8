/*
 * Runs every LoaderShotTest case on NeoForge instead of Fabric.
 */
package com.veldatro.strikearsenal;

class NeoForgeShotTest extends LoaderShotTest {
    @Override
    protected String loader() {
        return "neoforge";
    }
}
