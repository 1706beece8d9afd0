/*
 * Intercepts outgoing chat through Fabric's ALLOW_CHAT event and reroutes it as a c or g command.
 * This happens when the message starts with /c or /g, or, with SolbezaConfig.prefixOnSend set,
 * according to ChatModeButtonsFabric's current mode. Returning false cancels the plain chat
 * message, and the command is then sent through client.execute.
 */
package com.solbeza.mod.fabric;

import com.solbeza.mod.fabric.config.SolbezaConfig;

import java.util.Locale;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_310;

public final class ChatSendHook {
    public static void init() {
        try {
            ClientSendMessageEvents.ALLOW_CHAT.register(ChatSendHook::handleChatSend);

            ClientSendMessageEvents.MODIFY_CHAT.register(message -> message);
        } catch (Throwable ignored) {
        }
    }

    private static boolean handleChatSend(String message) {
        if (message == null)
            return true;
        String trimmed = message.trim();
        // Blank messages are suppressed outright instead of being passed through.
        if (trimmed.isEmpty())
            return false;
        class_310 client = class_310.method_1551();
        // Without a connection (method_1562 null) the message is left untouched.
        if (client == null || client.method_1562() == null)
            return true;
        Runnable sendCommand = null;
        String lower = trimmed.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/c ") || lower.equals("/c")) {
            // For "/c" alone the length is 2, so the payload is empty and plain "c" is sent; "/c
            // hi" gives payload "hi" and sends "c hi".
            String payload = trimmed.length() > 2 ? trimmed.substring(3) : "";
            sendCommand = () -> client.method_1562().method_45730(payload.isEmpty() ? "c" : "c " + payload);
        } else if (lower.startsWith("/g ") || lower.equals("/g")) {
            String payload = trimmed.length() > 2 ? trimmed.substring(3) : "";
            sendCommand = () -> client.method_1562().method_45730(payload.isEmpty() ? "g" : "g " + payload);
        } else if (SolbezaConfig.prefixOnSend) {
            ChatModeButtonsFabric.ChatMode mode = ChatModeButtonsFabric.getMode();
            if (mode == ChatModeButtonsFabric.ChatMode.CLAN) {
                sendCommand = () -> client.method_1562().method_45730("c " + trimmed);
            } else if (mode == ChatModeButtonsFabric.ChatMode.GROUP) {
                sendCommand = () -> client.method_1562().method_45730("g " + trimmed);
            }
        }
        if (sendCommand != null) {
            client.execute(sendCommand);
            return false;
        }
        return true;
    }
}
