/*
 * Decides which Minecraft directory the installer writes into. An explicit --dir option wins
 * outright. Otherwise it collects candidate paths in priority order: MINECRAFT_HOME, then
 * APPDATA/.minecraft, then the usual location for the current OS. The first candidate that exists
 * is returned. If none exists, it asks the user through a Swing folder chooser, unless the
 * headless option is set, and then through the console. It throws InstallerException when no path
 * is obtained.
 */
package com.solbeza.installer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Optional;

import javax.swing.JFileChooser;

/** Attempts to locate the user's .minecraft directory or asks for it if detection fails. */
public final class MinecraftLocator {

    private MinecraftLocator() {
    }

    public static Path resolve(InstallerOptions options, InstallerLogger log) throws InstallerException {
        // The --dir value is returned as given, without normalizing it or checking that it exists.
        if (options.explicitMinecraftDir() != null) {
            Path dir = options.explicitMinecraftDir();
            log.info("Using Minecraft directory from --dir: " + dir);
            return dir;
        }

        // A LinkedHashSet keeps insertion order, which sets the priority, and drops duplicates. If
        // APPDATA resolves to the same path as the Windows fallback, that path is tested only
        // once.
        LinkedHashSet<Path> candidates = new LinkedHashSet<>();

        String mcHome = System.getenv("MINECRAFT_HOME");
        if (mcHome != null && !mcHome.isBlank()) {
            candidates.add(Path.of(expandHome(mcHome)));
        }

        String appData = System.getenv("APPDATA");
        if (appData != null && !appData.isBlank()) {
            candidates.add(Path.of(appData, ".minecraft"));
        }

        Path userHome = Path.of(System.getProperty("user.home"));
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.contains("win")) {
            candidates.add(userHome.resolve("AppData/Roaming/.minecraft"));
        } else if (os.contains("mac")) {
            candidates.add(userHome.resolve("Library/Application Support/minecraft"));
        } else {
            candidates.add(userHome.resolve(".minecraft"));
        }

        // Candidates are checked in insertion order, so MINECRAFT_HOME beats APPDATA, and APPDATA
        // beats the OS default.
        Optional<Path> existing = candidates.stream().filter(Files::exists).findFirst();
        if (existing.isPresent()) {
            Path dir = existing.get();
            log.info("Detected Minecraft directory: " + dir);
            return dir;
        }

        log.warn("Minecraft directory could not be auto-detected. Asking the user.");
        // The console prompt below is also reached when the chooser is cancelled or returns
        // nothing.
        if (!options.headless()) {
            Optional<Path> chosen = promptForDirectory();
            if (chosen.isPresent()) {
                Path dir = chosen.get().toAbsolutePath().normalize();
                log.info("Using Minecraft directory selected by the user: " + dir);
                return dir;
            }
        }

        Path dir = promptInConsole(options, log);
        if (dir == null) {
            throw new InstallerException("Minecraft directory not provided.");
        }
        log.info("Using Minecraft directory from console: " + dir);
        return dir;
    }

    private static Path promptInConsole(InstallerOptions options, InstallerLogger log) {
        // With no console attached, null is returned, and resolve turns it into the "not provided"
        // exception.
        if (System.console() == null) {
            return null;
        }
        System.console().printf("Enter the path to your .minecraft directory:%n> ");
        String input = System.console().readLine();
        if (input == null || input.isBlank()) {
            return null;
        }
        // With a home of /home/u, the input "~/games/mc" becomes /home/u/games/mc. Relative input
        // is made absolute against the working directory.
        return Path.of(expandHome(input.trim())).toAbsolutePath().normalize();
    }

    private static Optional<Path> promptForDirectory() {
        if (GraphicsEnvironment.isHeadless()) {
            return Optional.empty();
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select your .minecraft directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Removes the "All files" filter, so only directories can be picked.
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null) {
                return Optional.of(file.toPath());
            }
        }
        return Optional.empty();
    }

    private static String expandHome(String path) {
        // Only a leading tilde is replaced, and the rest of the string is appended unchanged.
        if (path.startsWith("~")) {
            return System.getProperty("user.home") + path.substring(1);
        }
        return path;
    }
}
