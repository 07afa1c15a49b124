/*
 * Reports each server player death to SharedHooks by injecting at the tail of the death method,
 * matched by named and intermediary signatures; require = 0 lets loading continue if neither
 * matches.
 */
package dev.brilarel.mixin;

import dev.brilarel.SharedHooks;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {"net.minecraft.server.level.ServerPlayer", "net.minecraft.class_3222"}, remap = false)
public abstract class ServerPlayerMixin {
    @Inject(method = {"die(Lnet/minecraft/world/damagesource/DamageSource;)V", "method_6078(Lnet/minecraft/class_1282;)V"}, at = @At("TAIL"), require = 0, remap = false)
    private void brilaRel$onDeath(CallbackInfo ci) {
        // Runs at the tail, after the player's own death handling has completed.
        SharedHooks.onDeath((ServerPlayer) (Object) this);
    }
}
