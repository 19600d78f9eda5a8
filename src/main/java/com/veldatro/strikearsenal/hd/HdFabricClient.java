/*
 * Fabric client entrypoint whose only startup step is calling HdBoot.register.
 */
package com.veldatro.strikearsenal.hd;

import net.fabricmc.api.ClientModInitializer;

public final class HdFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() { HdBoot.register(); }
}
