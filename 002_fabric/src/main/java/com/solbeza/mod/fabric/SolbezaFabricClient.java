/*
 * Client entry point: loads SolbezaConfig, then runs each feature's init. It also registers a
 * screen hook that starts MoneyHttpPoller only while a class_490 screen is open, and a client-side
 * /moneyhud set command. A background thread waits until field_1724 and field_1705 exist, then
 * posts a one-time loaded message to chat from the client thread.
 */
package com.solbeza.mod.fabric;

import com.solbeza.mod.fabric.config.SolbezaConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_490;

public class SolbezaFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        System.out.println("Solbeza Fabric client initializing (skeleton)");

        SolbezaConfig.load();

        MoneyOverlayFabric.init();
        GroupOverlayFabric.init();
        InventoryLayoutFixer.init();
        InventoryMoneyOverlayFabric.init();
        ChatModeButtonsFabric.init();
        NetworkClientFabric.init();
        ChatSendHook.init();

        // Fires after every screen's init, so opening any other screen stops the poller;
        // InventoryMoneyOverlayFabric also starts and stops it on each HUD frame.
        ScreenEvents.AFTER_INIT.register((mc, screen, sw, sh) -> {
            try {
                if (screen instanceof class_490) {
                    MoneyHttpPoller.start();
                } else {
                    MoneyHttpPoller.stop();
                }
            } catch (Throwable ignored) {}
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerCommands(dispatcher));

        Thread announcer = new Thread(() -> {
            try {
                class_310 client = class_310.method_1551();
                int attempts = 0;
                // 120 tries, 500 ms apart, give the roughly 60 s limit; after that the thread only
                // logs a timeout.
                while (attempts < 120) { // wait up to ~60s
                    try {
                        if (client != null && client.field_1724 != null && client.field_1705 != null) {
                            // The chat message is scheduled through execute, so it runs on the
                            // client thread rather than on this background thread.
                            client.execute(() -> {
                                try {
                                    client.field_1705.method_1743().method_1812(class_2561.method_43470("[Solbeza] Fabric client loaded"));
                                } catch (Throwable t) {
                                    System.out.println("[Solbeza] failed to post chat message: " + t.getMessage());
                                }
                            });
                            // Returns right after scheduling, so the message is posted at most
                            // once.
                            return;
                        }
                    } catch (Throwable ignored) {}
                    attempts++;
                    try { Thread.sleep(500); } catch (InterruptedException ignored) {}
                }
                System.out.println("[Solbeza] announcer timed out waiting for client HUD/player");
            } catch (Throwable t) {
                System.out.println("[Solbeza] announcer thread error: " + t.getMessage());
            }
        }, "solbeza-announcer");
        // A daemon thread, so one still waiting does not keep the JVM running on exit.
        announcer.setDaemon(true);
        announcer.start();
    }

    private void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(
            ClientCommandManager.literal("moneyhud")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("value", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // greedyString takes the rest of the line, so "/moneyhud set 1 234
                            // gold" passes "1 234 gold" whole to setMoney.
                            String value = StringArgumentType.getString(ctx, "value");
                            MoneyServiceFabric.setMoney(value);
                            ctx.getSource().sendFeedback(class_2561.method_43470("[Solbeza] Money set to: " + value));
                            // Returning 1 reports a single success to Brigadier.
                            return 1;
                        })
                    )
                )
        );
    }
}
