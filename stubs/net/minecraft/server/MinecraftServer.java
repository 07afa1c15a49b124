// Stand-in for Minecraft's server (not shipped): holds the player list and one level, and ticks.
package net.minecraft.server;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public final class MinecraftServer {
    private final PlayerList playerList = new PlayerList(new ServerLevel(this));

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        // The game's world tick is left out; mods hook the end of this method.
    }
}
