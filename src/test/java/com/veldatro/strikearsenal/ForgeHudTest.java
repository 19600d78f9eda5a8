package com.veldatro.strikearsenal;

class ForgeHudTest extends HudTest {
    @Override protected String loader() { return "forge"; }
}
