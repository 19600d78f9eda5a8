// Stand-in for Fabric Loader's ClientModInitializer: client entry point (written for this mod's calls).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
