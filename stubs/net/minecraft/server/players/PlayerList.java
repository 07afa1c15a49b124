// Stand-in for Minecraft's player list (not shipped): players in join order.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerLevel level;

    public PlayerList(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public ServerPlayer placeNewPlayer(String name) {
        ServerPlayer player = new ServerPlayer(name, this.level);
        this.players.add(player);
        return player;
    }

    /** Puts a new player with the same name and id in the old one's place and returns it. */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer respawned = new ServerPlayer(player.getName(), this.level);
        this.players.set(this.players.indexOf(player), respawned);
        return respawned;
    }

    public void remove(ServerPlayer player) {
        this.players.remove(player);
    }
}
