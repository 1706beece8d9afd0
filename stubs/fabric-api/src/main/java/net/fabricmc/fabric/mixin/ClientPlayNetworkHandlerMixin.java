package net.fabricmc.fabric.mixin;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.ClientCommandInternals;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loader API stand-in: message events, client commands, connection events and payload receivers on the connection. */
@Mixin(class_634.class)
abstract class ClientPlayNetworkHandlerMixin {
    @Inject(method = "method_45729", at = @At("HEAD"), cancellable = true)
    private void fabric$allowChat(String message, CallbackInfo ci) {
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(message)) {
            ci.cancel();
        }
    }

    @ModifyVariable(method = "method_45729", at = @At("HEAD"), argsOnly = true)
    private String fabric$modifyChat(String message) {
        return ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage(message);
    }

    @Inject(method = "method_45730", at = @At("HEAD"), cancellable = true)
    private void fabric$runClientCommand(String command, CallbackInfo ci) {
        if (ClientCommandInternals.executeCommand(command)) {
            ci.cancel();
        }
    }

    @Inject(method = "onGameJoin", at = @At("TAIL"))
    private void fabric$join(CallbackInfo ci) {
        ClientCommandInternals.registerCommands();
        // Listeners get a sender that goes through whatever connection the game client holds at
        // the moment it is called, not one bound to this handler as in the loader API.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady((class_634) (Object) this, ClientPlayNetworking::send, class_310.method_1551());
    }

    @Inject(method = "onDisconnected", at = @At("HEAD"))
    private void fabric$disconnect(CallbackInfo ci) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect((class_634) (Object) this, class_310.method_1551());
    }

    @Inject(method = "onCustomPayload", at = @At("HEAD"), cancellable = true)
    private void fabric$receivePayload(class_2960 id, byte[] data, CallbackInfo ci) {
        if (ClientPlayNetworking.receive(id, data)) {
            ci.cancel();
        }
    }
}
