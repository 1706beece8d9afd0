package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.ModMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_490;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;

/**
 * Stand-in for the game's main loop: it reads one user action a line from standard input, runs it
 * on the game thread with the queued tasks, and prints what the player would see.
 */
public final class Main {
    private static final String HELP = String.join("\n",
            "actions:",
            "  join | disconnect                   connect to the server / leave it",
            "  frame                               render a frame (printed)",
            "  chat [text] | inventory | settings  open the chat / the inventory / the mod settings",
            "  close                               close the screen",
            "  type TEXT | backspace [N] | enter   type into the focused field / delete / press enter",
            "  click X Y                           left click at X Y",
            "  resize W H                          resize the window to W x H (scaled)",
            "  hud                                 hide or show the HUD (F1)",
            "  effect NAME                         give the player a status effect",
            "  skin NAME                           show the skin texture a player is drawn with",
            "  wait MS                             let MS milliseconds pass",
            "  server money VALUE | server group JSON   send an update on solbeza:main",
            "  tab NAME                            add a player to the tab list",
            "  help | quit");

    private Main() {
    }

    /**
     * The game's Main is entered through main with launch arguments; this stub is instead handed a
     * running client and reads actions from the input until quit or the input ends.
     */
    public static void run(class_310 client, InputStream input) throws IOException {
        StandInServer server = new StandInServer(client);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        System.out.println("Game ready as " + client.getGameProfile().getName() + "; type help for the actions.");
        for (String line; (line = reader.readLine()) != null; ) {
            client.runTasks();
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("quit")) {
                break;
            }
            try {
                act(client, server, words[0], rest);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            client.runTasks();
        }
        client.disconnect();
    }

    private static void act(class_310 client, StandInServer server, String action, String rest) {
        switch (action) {
            case "" -> { }
            case "help" -> System.out.println(HELP);
            case "join" -> client.joinServer(server);
            case "disconnect" -> client.disconnect();
            case "frame" -> {
                System.out.println("-- frame --");
                client.render();
            }
            case "chat" -> client.method_1507(new class_408(rest));
            case "inventory" -> client.method_1507(new class_490(requirePlayer(client)));
            case "settings" -> client.method_1507(ModMenu.createConfigScreen(client.field_1755));
            case "close" -> client.method_1507(null);
            case "type" -> rest.chars().forEach(c -> client.field_1755.method_25400((char) c, 0));
            case "backspace" -> {
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    client.field_1755.method_25404(259, 0, 0);
                }
            }
            case "enter" -> client.field_1755.method_25404(257, 0, 0);
            case "click" -> {
                String[] xy = rest.split("\\s+");
                client.field_1755.method_25402(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0);
            }
            case "resize" -> {
                String[] wh = rest.split("\\s+");
                client.resizeWindow(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            }
            case "hud" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case "effect" -> requirePlayer(client).method_6026().add(new class_1293(rest));
            case "skin" -> System.out.println("[skin] " + rest + " is drawn with " + player(client, rest).method_52814().texture());
            case "wait" -> waitFor(client, Long.parseLong(rest));
            case "server" -> {
                String[] kind = rest.split("\\s+", 2);
                switch (kind[0]) {
                    case "money" -> server.sendMoneyUpdate(kind[1]);
                    case "group" -> server.sendGroupUpdate(kind[1]);
                    default -> System.out.println("unknown server action: " + kind[0]);
                }
            }
            case "tab" -> {
                if (client.method_1562() == null) {
                    throw new IllegalStateException("not connected");
                }
                client.method_1562().addPlayer(offlineProfile(rest));
            }
            default -> System.out.println("unknown action: " + action + " (help lists them)");
        }
    }

    private static class_746 requirePlayer(class_310 client) {
        if (client.field_1724 == null) {
            throw new IllegalStateException("not in a world: join first");
        }
        return client.field_1724;
    }

    /** The local player, a listed player, or an unlisted one seen offline. */
    private static class_742 player(class_310 client, String name) {
        if (client.field_1724 != null && client.field_1724.method_7334().getName().equals(name)) {
            return client.field_1724;
        }
        class_640 entry = client.method_1562() == null ? null : client.method_1562().method_2874(name);
        return new class_746(entry != null ? entry.method_2966() : offlineProfile(name));
    }

    /** Offline, a player's id is derived from the name. */
    public static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /**
     * In this stub, queued tasks run only here and around each action, while the game's loop runs
     * its queued tasks every frame by itself.
     */
    private static void waitFor(class_310 client, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            client.runTasks();
            try {
                Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        client.runTasks();
    }
}
