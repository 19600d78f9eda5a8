// Stand-in for Fabric Loader's ModInitializer: common entry point (written for this mod's calls).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
