package com.veldatro.strikearsenal;

class FabricItemModelTest extends ItemModelTest {}
