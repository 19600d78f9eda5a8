package com.veldatro.strikearsenal;

class FabricHudTest extends HudTest {}
