package com.veldatro.strikearsenal;

class NeoForgeItemModelTest extends ItemModelTest {
    @Override protected String loader() { return "neoforge"; }
}
