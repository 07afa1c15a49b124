// Stand-in for Minecraft's level (not shipped).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public abstract class Level {
    public abstract MinecraftServer getServer();
}
