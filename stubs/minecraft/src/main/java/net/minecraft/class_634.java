package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.main.StandInServer;

/**
 * Stand-in for the client's connection to a server: chat, commands, custom payloads and the tab
 * list. The loader API hooks its methods for message events, client commands, join, disconnect and
 * payload receivers.
 */
public class class_634 {
    private final StandInServer server;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();

    public class_634(StandInServer server) {
        this.server = server;
    }

    public void method_45729(String message) {
        server.receiveChat(message);
    }

    public void method_45730(String command) {
        server.receiveCommand(command);
    }

    public class_640 method_2871(UUID id) {
        return playerList.get(id);
    }

    public class_640 method_2874(String name) {
        return playerList.values().stream()
                .filter(entry -> entry.method_2966().getName().equals(name))
                .findFirst().orElse(null);
    }

    public void addPlayer(GameProfile profile) {
        playerList.put(profile.getId(), new class_640(profile));
    }

    public void onGameJoin() {
    }

    public void onDisconnected() {
    }

    /** Sends a custom payload's bytes to the server. */
    public void sendCustomPayload(class_2960 id, byte[] data) {
        server.receivePayload(id, data);
    }

    /** A custom payload from the server; without a receiver (hooked by the loader API) it is dropped. */
    public void onCustomPayload(class_2960 id, byte[] data) {
        System.out.println("[client] dropped payload " + id + " with no receiver");
    }
}
