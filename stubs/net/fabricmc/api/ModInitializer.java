// Stand-in for Fabric Loader's entrypoint interface (not shipped).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
