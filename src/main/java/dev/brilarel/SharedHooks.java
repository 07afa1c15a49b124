/*
 * Passes server events from the mixins to the single SharedPool instance. The first time each hook
 * type fires, it logs a one-time message, so the log shows which injections took effect. The flags
 * are static and never reset, so each message appears at most once per server process.
 */
package dev.brilarel;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class SharedHooks {
    /**
     * Set on the first tick call and never cleared, so the log message below prints once.
     */
    private static boolean tickLogged;
    private static boolean deathLogged;
    private static boolean respawnLogged;
    private static boolean disconnectLogged;

    private SharedHooks() {
    }

    public static void onEndServerTick(MinecraftServer server) {
        if (!tickLogged) {
            tickLogged = true;
            BrilaRelMod.LOGGER.info("Shared Life tick hook active.");
        }

        SharedPool.INSTANCE.tick(server);
    }

    public static void onDeath(ServerPlayer player) {
        if (!deathLogged) {
            deathLogged = true;
            BrilaRelMod.LOGGER.info("Shared Life death hook active.");
        }

        SharedPool.INSTANCE.onDeath(player);
    }

    public static void onRespawn(ServerPlayer player) {
        if (!respawnLogged) {
            respawnLogged = true;
            BrilaRelMod.LOGGER.info("Shared Life respawn hook active.");
        }

        SharedPool.INSTANCE.onRespawn(player);
    }

    public static void onDisconnect(ServerPlayer player) {
        if (!disconnectLogged) {
            disconnectLogged = true;
            BrilaRelMod.LOGGER.info("Shared Life disconnect hook active.");
        }

        SharedPool.INSTANCE.onDisconnect(player);
    }
}
