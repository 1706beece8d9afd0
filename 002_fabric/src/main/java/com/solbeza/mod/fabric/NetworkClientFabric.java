/*
 * Wires the client side of the SolbezaPayload channel. Incoming MONEY_UPDATE and GROUP_UPDATE
 * payloads update MoneyServiceFabric and GroupServiceFabric, joining a server sends a REQUEST
 * payload, and disconnecting resets both.
 */
package com.solbeza.mod.fabric;

import com.solbeza.mod.fabric.net.SolbezaPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class NetworkClientFabric {
    public static void init() {
        // Payload types are registered before the receiver and the REQUEST send that depend on
        // them.
        SolbezaPayload.registerTypes();

        // Receive updates from server
        ClientPlayNetworking.registerGlobalReceiver(SolbezaPayload.ID, (payload, context) -> {
            switch (payload.kind()) {
                case MONEY_UPDATE -> {
                    if (payload.money() != null) {
                        // The update is deferred through context.client().execute. A null money
                        // field is ignored and does not reset the value.
                        context.client().execute(() -> MoneyServiceFabric.setMoney(payload.money()));
                    }
                }
                case GROUP_UPDATE -> {
                    if (payload.groupJson() != null) {
                        context.client().execute(() -> GroupServiceFabric.updateFromJson(payload.groupJson()));
                    }
                }
                // Other kinds, such as REQUEST, are ignored on the client.
                default -> {}
            }
        });

        // When joining, request current state
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Asking on join fills money and group state right away instead of waiting for the
            // server's next push.
            ClientPlayNetworking.send(new SolbezaPayload(SolbezaPayload.Kind.REQUEST, null, null));
        });

        // Clear services on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Resetting here means a later server starts from "$0" and no group.
            MoneyServiceFabric.setMoney("$0");
            GroupServiceFabric.clear();
        });
    }
}
