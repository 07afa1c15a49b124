// Stand-in for Minecraft's dedicated server console (not shipped): one command a line from
// standard input, until stop or the end of input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class Main {
    private Main() {
    }

    /**
     * Stands in for the game's entry point with a console of test commands; the game's main
     * instead loads a world and passes console lines to its command system.
     */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            try {
                run(server, line.strip().split("\\s+"));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("Missing or wrong argument: " + line);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    private static void run(MinecraftServer server, String[] words) {
        switch (words[0]) {
            case "join" -> {
                if (find(server, words[1]) != null) {
                    throw new IllegalArgumentException("Already online: " + words[1]);
                }
                server.getPlayerList().placeNewPlayer(words[1]);
            }
            case "leave" -> server.getPlayerList().remove(player(server, words[1]));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.tickServer(() -> true);
                }
            }
            case "list" -> server.getPlayerList().getPlayers().forEach(player -> System.out.println(describe(player)));
            case "damage" -> player(server, words[1]).hurt(new DamageSource(), Float.parseFloat(words[2]));
            case "kill" -> player(server, words[1]).kill((ServerLevel) player(server, words[1]).level());
            case "respawn" -> server.getPlayerList().respawn(player(server, words[1]));
            case "give" -> give(player(server, words[1]).getInventory(), new ItemStack(words[2], Integer.parseInt(words[3])));
            case "clear" -> {
                Inventory inventory = player(server, words[1]).getInventory();
                for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                    inventory.setItem(slot, ItemStack.EMPTY);
                }
            }
            case "set" -> set(player(server, words[1]), words[2], words[3]);
            default -> throw new IllegalArgumentException("Unknown command: " + words[0]);
        }
    }

    private static void set(ServerPlayer player, String field, String value) {
        switch (field) {
            case "health" -> player.setHealth(Float.parseFloat(value));
            case "maxhealth" -> player.setMaxHealth(Float.parseFloat(value));
            case "absorption" -> player.setAbsorptionAmount(Float.parseFloat(value));
            case "food" -> player.getFoodData().setFoodLevel(Integer.parseInt(value));
            case "saturation" -> player.getFoodData().setSaturation(Float.parseFloat(value));
            case "xplevel" -> player.experienceLevel = Integer.parseInt(value);
            case "xpprogress" -> player.experienceProgress = Float.parseFloat(value);
            case "xptotal" -> player.totalExperience = Integer.parseInt(value);
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

    /**
     * Puts the whole stack in the first empty slot and silently drops it when all slots are full;
     * the game's give command also tops up matching stacks.
     */
    private static void give(Inventory inventory, ItemStack stack) {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).count() == 0) {
                inventory.setItem(slot, stack);
                return;
            }
        }
    }

    private static ServerPlayer find(MinecraftServer server, String name) {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = find(server, name);
        if (player == null) {
            throw new IllegalArgumentException("Unknown player: " + name);
        }
        return player;
    }

    private static String describe(ServerPlayer player) {
        StringBuilder items = new StringBuilder();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.count() > 0) {
                items.append(items.isEmpty() ? "" : " ").append(slot).append(':').append(stack.item()).append('x').append(stack.count());
            }
        }
        return String.format("%s %s health=%s/%s absorption=%s food=%s saturation=%s xp=%s/%s/%s items=[%s]", player.getName(),
                player.isAlive() ? "alive" : "dead", player.getHealth(), player.getMaxHealth(), player.getAbsorptionAmount(),
                player.getFoodData().getFoodLevel(), player.getFoodData().getSaturationLevel(), player.experienceLevel,
                player.experienceProgress, player.totalExperience, items);
    }
}
