package net.fabricmc.fabric.mixin;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loader API stand-in: fires the HUD event after the in-game HUD is drawn. */
@Mixin(class_329.class)
abstract class InGameHudMixin {
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void fabric$renderHud(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }
}
