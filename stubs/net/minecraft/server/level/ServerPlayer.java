// Stand-in for Minecraft's server-side player (not shipped): plain fields for what the mod reads.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public final class ServerPlayer {
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = this.inventoryMenu;

    private final String name;
    private final UUID uuid;
    private final ServerLevel level;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    private float absorption;

    public ServerPlayer(String name, ServerLevel level) {
        this.name = name;
        // The id follows from the name, so a player who comes back keeps it.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.level = level;
    }

    public String getName() {
        return this.name;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Level level() {
        return this.level;
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.maxHealth));
    }

    public float getMaxHealth() {
        return this.maxHealth;
    }

    /**
     * The game has no such setter; there, max health comes from an attribute.
     */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public float getAbsorptionAmount() {
        return this.absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    public FoodData getFoodData() {
        return this.foodData;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public boolean isAlive() {
        return this.health > 0.0F;
    }

    /**
     * Absorption takes the damage first, then health; the game also applies armour, effects and a
     * short invulnerability after each hit, and none of these happen here.
     */
    public void hurt(DamageSource source, float amount) {
        if (!this.isAlive()) {
            return;
        }
        float absorbed = Math.min(amount, this.absorption);
        this.absorption -= absorbed;
        this.setHealth(this.health - (amount - absorbed));
        if (!this.isAlive()) {
            this.die(source);
        }
    }

    public void kill(ServerLevel level) {
        this.hurt(new DamageSource(), Float.MAX_VALUE);
    }

    public void die(DamageSource source) {
        // The game's drops are left out; mods hook the end of this method.
    }
}
