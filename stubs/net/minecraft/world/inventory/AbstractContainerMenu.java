// Stand-in for Minecraft's container menu (not shipped).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
        // No client is connected to the stand-in, so there is nothing to send.
    }
}
