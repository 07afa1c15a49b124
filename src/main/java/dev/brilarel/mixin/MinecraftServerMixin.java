/*
 * Injects at the end of the server tick method, matched under both its named and intermediary
 * signatures, and hands the server to SharedHooks once per tick. With require = 0, a failed match
 * loads without error, and the hook simply never runs.
 */
package dev.brilarel.mixin;

import dev.brilarel.SharedHooks;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.server.MinecraftServer", remap = false)
public abstract class MinecraftServerMixin {
    @Inject(
            method = {"tickServer(Ljava/util/function/BooleanSupplier;)V", "method_3748(Ljava/util/function/BooleanSupplier;)V"},
            at = @At("TAIL"),
            require = 0,
            remap = false
    )
    private void brilaRel$endTick(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not declared as MinecraftServer.
        SharedHooks.onEndServerTick((MinecraftServer) (Object) this);
    }
}
