package com.veldatro.strikearsenal;

class NeoForgeHudTest extends HudTest {
    @Override protected String loader() { return "neoforge"; }
}
