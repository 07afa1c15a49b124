// Stand-in for Minecraft's damage source (not shipped).
package net.minecraft.world.damagesource;

public final class DamageSource {
}
