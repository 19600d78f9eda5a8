/*
 * Runs the shared loader shot tests with the default loader.
 */
package com.veldatro.strikearsenal;

class FabricShotTest extends LoaderShotTest {}
