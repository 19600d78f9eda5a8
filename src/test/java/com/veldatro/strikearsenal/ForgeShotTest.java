/*
 * Runs the shared loader shot tests with loader() returning "forge".
 */
package com.veldatro.strikearsenal;

class ForgeShotTest extends LoaderShotTest {
    @Override
    protected String loader() {
        return "forge";
    }
}
