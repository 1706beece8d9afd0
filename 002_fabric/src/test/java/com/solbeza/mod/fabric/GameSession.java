package com.solbeza.mod.fabric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.loader.stub.Launcher;

/** Plays a list of user actions in the stand-in game, started by the loader with the mod, and returns what it printed. */
final class GameSession {
    private GameSession() {
    }

    static String play(Path gameDir, String... actions) throws Exception {
        return playAs(gameDir, "Steve", actions);
    }

    static String playAs(Path gameDir, String username, String... actions) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            String input = String.join("\n", actions) + "\nquit\n";
            Launcher.launch(gameDir, username, new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** What was printed from the last frame on. */
    static String lastFrame(String output) {
        return output.substring(output.lastIndexOf("-- frame --"));
    }
}
