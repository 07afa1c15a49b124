/*
 * Keeps one copy of player stats (health, absorption, food, experience and inventory) that all
 * living players share. At the end of each server tick it reconciles who is online, copies the
 * first living player whose state differs from the pool into the pool, and writes that state to
 * everyone else. Joins and respawns either seed the pool or receive it. A death clears the pooled
 * inventory and kills every other living player. applyTo then does nothing until a living player
 * reseeds the pool. The syncing flag, set through runSynced, makes tick and onDeath ignore calls
 * that arrive while the pool itself is writing to players, such as the kills it issues.
 */
package dev.brilarel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public final class SharedPool {
    public static final SharedPool INSTANCE = new SharedPool();

    /**
     * True while runSynced is running an action; tick and onDeath return early during that time.
     */
    private boolean syncing;
    private boolean initialized;
    private boolean spreadingDeath;
    /**
     * Set by a spreading death; while true, applyTo writes nothing, and tick, onJoin and onRespawn
     * capture the next living player instead of applying the pool.
     */
    private boolean awaitingRespawn;
    private boolean joinLogged;
    /**
     * UUIDs seen online at the last reconcile; a UUID newly added here counts as a join, and
     * onDisconnect removes one so a reconnect triggers onJoin again.
     */
    private final Set<UUID> knownPlayerIds = new HashSet<>();

    private float health = 20.0F;
    private float absorption;

    private int foodLevel = 20;
    private float saturation = 5.0F;

    private int experienceLevel;
    private float experienceProgress;
    private int totalExperience;

    /**
     * Pooled stacks indexed by inventory slot, resized by ensureCapacity to the inspected player's
     * inventory size; a null entry is read as an empty stack.
     */
    private ItemStack[] items = new ItemStack[0];

    private SharedPool() {
    }

    public void tick(MinecraftServer server) {
        if (this.syncing) {
            return;
        }

        // Runs before a source is chosen so new players get onJoin and an empty server clears
        // initialization for this tick.
        this.reconcileMembership(server);

        List<ServerPlayer> players = livingPlayers(server);
        if (players.isEmpty()) {
            return;
        }

        // After a death, the first living player in list order becomes the source, and the others
        // receive its state.
        if (this.awaitingRespawn) {
            ServerPlayer respawned = players.getFirst();
            this.captureFrom(respawned);
            this.initialized = true;
            this.awaitingRespawn = false;
            this.applyToAll(players, respawned);
            return;
        }

        // On first use, or after the server emptied, the first living player seeds the pool and
        // everyone, including that player, receives it.
        if (!this.initialized) {
            this.captureFrom(players.getFirst());
            this.initialized = true;
            this.applyToAll(players, null);
            return;
        }

        // Only the first differing player in list order wins. If player A took damage and player B
        // ate in the same tick, A is captured and B's food is reset to A's values.
        ServerPlayer source = this.findChangedPlayer(players);
        if (source == null) {
            return;
        }

        this.captureFrom(source);
        this.applyToAll(players, source);
    }

    public void onJoin(ServerPlayer player) {
        if (!this.joinLogged) {
            this.joinLogged = true;
            BrilaRelMod.LOGGER.info("Shared Life join sync hook active.");
        }

        // With nothing valid to apply, a living joiner becomes the pool; a dead joiner changes
        // nothing and is left for tick to seed later.
        if (this.awaitingRespawn || !this.initialized) {
            if (player.isAlive()) {
                this.captureFrom(player);
                this.initialized = true;
                this.awaitingRespawn = false;
            }
            return;
        }

        this.runSynced(() -> this.applyTo(player));
    }

    public void onDisconnect(ServerPlayer player) {
        this.knownPlayerIds.remove(player.getUUID());
    }

    public void onRespawn(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();

        // Same seeding rule as onJoin, except the respawned player is also pushed to all other
        // living players right away.
        if (this.awaitingRespawn || !this.initialized) {
            this.captureFrom(player);
            this.initialized = true;
            this.awaitingRespawn = false;

            if (server != null) {
                this.applyToAll(livingPlayers(server), player);
            }
            return;
        }

        // Otherwise the pool overwrites the respawned player's fresh state.
        this.runSynced(() -> this.applyTo(player));
    }

    public void onDeath(ServerPlayer dead) {
        // Deaths caused by the kills below, and any death while a respawn is pending, return here,
        // so one death spreads only once.
        if (this.syncing || this.spreadingDeath || this.awaitingRespawn) {
            return;
        }

        MinecraftServer server = dead.level().getServer();
        if (server == null) {
            return;
        }

        this.spreadingDeath = true;
        // Stays set after the finally block clears spreadingDeath, which keeps applyTo inert until
        // the pool is reseeded.
        this.awaitingRespawn = true;
        try {
            this.clearInventoryState();
            // Pooled health, food and experience keep their values.
            this.absorption = 0.0F;

            for (ServerPlayer other : allPlayers(server)) {
                // Skips the player who died and anyone already dead.
                if (other.getUUID().equals(dead.getUUID()) || !other.isAlive()) {
                    continue;
                }

                // Each kill runs inside runSynced so the death hook's call back into onDeath
                // returns immediately; the inventory is emptied before the kill, so nothing
                // remains in it when the player dies.
                this.runSynced(() -> {
                    this.clearInventory(other);
                    other.setAbsorptionAmount(0.0F);
                    if (other.level() instanceof ServerLevel level) {
                        other.kill(level);
                    }
                });
            }
        } finally {
            this.spreadingDeath = false;
        }
    }

    private ServerPlayer findChangedPlayer(List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            if (this.differsFromPool(player)) {
                return player;
            }
        }
        return null;
    }

    private boolean differsFromPool(ServerPlayer player) {
        // Float.compare reports any difference, even a fraction of a point, as a change.
        if (Float.compare(player.getHealth(), Math.min(this.health, player.getMaxHealth())) != 0) {
            return true;
        }

        if (Float.compare(player.getAbsorptionAmount(), this.absorption) != 0) {
            return true;
        }

        FoodData food = player.getFoodData();
        if (food.getFoodLevel() != this.foodLevel) {
            return true;
        }
        if (Float.compare(food.getSaturationLevel(), this.saturation) != 0) {
            return true;
        }

        if (player.experienceLevel != this.experienceLevel) {
            return true;
        }
        if (Float.compare(player.experienceProgress, this.experienceProgress) != 0) {
            return true;
        }
        if (player.totalExperience != this.totalExperience) {
            return true;
        }

        Inventory inventory = player.getInventory();
        // May resize the pooled array to this player's inventory size before slots are compared.
        this.ensureCapacity(inventory.getContainerSize());
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack pooled = this.items[slot] == null ? ItemStack.EMPTY : this.items[slot];
            if (!ItemStack.matches(inventory.getItem(slot), pooled)) {
                return true;
            }
        }

        return false;
    }

    private void captureFrom(ServerPlayer player) {
        // The pool never holds a dead value: a capture at 0 stores 1.0. Fractional health is kept.
        this.health = player.getHealth() > 0.0F ? player.getHealth() : 1.0F;
        this.absorption = player.getAbsorptionAmount();

        FoodData food = player.getFoodData();
        this.foodLevel = food.getFoodLevel();
        this.saturation = food.getSaturationLevel();

        this.experienceLevel = player.experienceLevel;
        this.experienceProgress = player.experienceProgress;
        this.totalExperience = player.totalExperience;

        Inventory inventory = player.getInventory();
        // A smaller inventory truncates the pooled slots; each stack is copied so later changes to
        // the player's items don't alter the pool.
        this.ensureCapacity(inventory.getContainerSize());
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            this.items[slot] = inventory.getItem(slot).copy();
        }
    }

    private void applyToAll(List<ServerPlayer> players, ServerPlayer skip) {
        // The skipped player is the capture source, so its values are not written back onto it.
        UUID skipId = skip == null ? null : skip.getUUID();
        this.runSynced(() -> {
            for (ServerPlayer player : players) {
                if (skipId != null && player.getUUID().equals(skipId)) {
                    continue;
                }
                this.applyTo(player);
            }
        });
    }

    private void applyTo(ServerPlayer player) {
        // Dead players get nothing, and so does everyone while a respawn is pending.
        if (!player.isAlive() || this.awaitingRespawn) {
            return;
        }

        // Pool 30 with max health 20 applies 20, which differsFromPool takes as unchanged.
        player.setHealth(Math.min(this.health, player.getMaxHealth()));
        player.setAbsorptionAmount(this.absorption);

        FoodData food = player.getFoodData();
        food.setFoodLevel(this.foodLevel);
        food.setSaturation(this.saturation);

        player.experienceLevel = this.experienceLevel;
        player.experienceProgress = this.experienceProgress;
        player.totalExperience = this.totalExperience;

        Inventory inventory = player.getInventory();
        this.ensureCapacity(inventory.getContainerSize());
        // Only mismatched slots are replaced, each with its own copy so players never share one
        // stack object.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack desired = this.items[slot] == null ? ItemStack.EMPTY : this.items[slot];
            if (!ItemStack.matches(inventory.getItem(slot), desired)) {
                inventory.setItem(slot, desired.copy());
            }
        }

        // Sends the updated slots through the inventory menu and, when another container is open,
        // through that menu as well.
        player.inventoryMenu.broadcastChanges();
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastChanges();
        }
    }

    private void clearInventoryState() {
        for (int slot = 0; slot < this.items.length; slot++) {
            this.items[slot] = ItemStack.EMPTY;
        }
    }

    private void clearInventory(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }

        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Keeps overlapping slots, fills new slots with empty stacks and drops slots past the new
     * size; growing from length 0 to 5 yields five empty stacks.
     */
    private void ensureCapacity(int size) {
        if (this.items.length == size) {
            return;
        }

        ItemStack[] next = new ItemStack[size];
        for (int slot = 0; slot < size; slot++) {
            if (slot < this.items.length && this.items[slot] != null) {
                next[slot] = this.items[slot];
            } else {
                next[slot] = ItemStack.EMPTY;
            }
        }
        this.items = next;
    }

    private void runSynced(Runnable action) {
        // The previous value is restored rather than false, so a nested call leaves the flag set
        // until the outermost action ends.
        boolean previous = this.syncing;
        this.syncing = true;
        try {
            action.run();
        } finally {
            this.syncing = previous;
        }
    }

    private void reconcileMembership(MinecraftServer server) {
        List<ServerPlayer> online = allPlayers(server);
        Set<UUID> current = new HashSet<>();

        for (ServerPlayer player : online) {
            UUID id = player.getUUID();
            current.add(id);

            // Joins are detected here, by polling during tick.
            if (this.knownPlayerIds.add(id)) {
                this.onJoin(player);
            }
        }

        // With nobody online the pool is marked uninitialized, so the next player to appear seeds
        // it; the stored values are kept until then.
        if (online.isEmpty()) {
            this.initialized = false;
            this.awaitingRespawn = false;
        }

        // Drops UUIDs of players who are gone, so a returning player counts as a join again.
        this.knownPlayerIds.retainAll(current);
    }

    /**
     * Keeps the server list order, which decides which player counts as first in tick and
     * findChangedPlayer.
     */
    private static List<ServerPlayer> livingPlayers(MinecraftServer server) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isAlive()) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Copies the list, so changes to the server's list during a loop do not affect the iteration.
     */
    private static List<ServerPlayer> allPlayers(MinecraftServer server) {
        return new ArrayList<>(server.getPlayerList().getPlayers());
    }
}
