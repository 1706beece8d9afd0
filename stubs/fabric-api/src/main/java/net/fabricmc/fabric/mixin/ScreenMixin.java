package net.fabricmc.fabric.mixin;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loader API stand-in: fires the after-init event once a screen has been initialised. */
@Mixin(class_437.class)
abstract class ScreenMixin {
    @Inject(method = "method_25423", at = @At("TAIL"))
    private void fabric$afterInit(class_310 client, int width, int height, CallbackInfo ci) {
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, (class_437) (Object) this, width, height);
    }
}
