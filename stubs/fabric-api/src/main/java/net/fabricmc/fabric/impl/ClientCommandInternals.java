package net.fabricmc.fabric.impl;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7157;

/** Stand-in for the loader API's client command handling: commands run on the client before the server sees them. */
public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandInternals() {
    }

    /** A fresh dispatcher for each connection, filled by the registration event. */
    public static void registerCommands() {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
    }

    /**
     * Runs the command when its first word is a client command, answering errors in chat; false
     * when it is not one, so that it goes to the server.
     */
    public static boolean executeCommand(String command) {
        if (dispatcher == null || dispatcher.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            return false;
        }
        FabricClientCommandSource source = new FabricClientCommandSource() {
            @Override
            public void sendFeedback(class_2561 message) {
                getClient().field_1705.method_1743().method_1812(message);
            }

            @Override
            public void sendError(class_2561 message) {
                sendFeedback(message);
            }

            @Override
            public class_310 getClient() {
                return class_310.method_1551();
            }
        };
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }
}
