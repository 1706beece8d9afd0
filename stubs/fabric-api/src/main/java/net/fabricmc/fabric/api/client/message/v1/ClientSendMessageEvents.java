package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for the loader API's events on chat messages the client sends. */
public final class ClientSendMessageEvents {
    /** The message is sent only when every listener allows it. */
    public static final Event<AllowChat> ALLOW_CHAT = Event.create(listeners -> message ->
            listeners.stream().allMatch(listener -> listener.allowSendChatMessage(message)));

    /** Each listener gets the message as the one before it left it. */
    public static final Event<ModifyChat> MODIFY_CHAT = Event.create(listeners -> message -> {
        for (ModifyChat listener : listeners) {
            message = listener.modifySendChatMessage(message);
        }
        return message;
    });

    private ClientSendMessageEvents() {
    }

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }

    @FunctionalInterface
    public interface ModifyChat {
        String modifySendChatMessage(String message);
    }
}
