/*
 * Forwards two player-list events to SharedHooks: the player that each respawn returns, and each
 * player that is about to be removed.
 */
package dev.brilarel.mixin;

import dev.brilarel.SharedHooks;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Each target and method is listed under both of its names with remapping off, so the mixin
 * matches whichever naming the runtime uses.
 */
@Mixin(targets = {"net.minecraft.server.players.PlayerList", "net.minecraft.class_3324"}, remap = false)
public abstract class PlayerListMixin {
    // The bare names match respawn whatever its arguments; the player it returns gets the pool.
    @Inject(method = {"respawn", "method_14556"}, at = @At("RETURN"), require = 0, remap = false)
    private void brilaRel$onRespawn(CallbackInfoReturnable<ServerPlayer> cir) {
        SharedHooks.onRespawn(cir.getReturnValue());
    }

    // At HEAD the player is still in the list when the hook runs, and require = 0 lets a missing
    // target pass without an error.
    @Inject(method = {"remove(Lnet/minecraft/server/level/ServerPlayer;)V", "method_14611(Lnet/minecraft/class_3222;)V"}, at = @At("HEAD"), require = 0, remap = false)
    private void brilaRel$onDisconnect(ServerPlayer player, CallbackInfo ci) {
        SharedHooks.onDisconnect(player);
    }
}
