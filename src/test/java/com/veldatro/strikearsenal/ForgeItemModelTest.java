package com.veldatro.strikearsenal;

class ForgeItemModelTest extends ItemModelTest {
    @Override protected String loader() { return "forge"; }
}
