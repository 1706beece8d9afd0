/*
 * Runs the bundled Fabric installer jar as a child process that sets up a Fabric loader client
 * profile in the given Minecraft directory. install extracts the jar to a temporary file through
 * ResourceHelper and builds the command line with the Java binary chosen by getJavaBinary. It then
 * logs the child's merged output at debug level and waits for the child to exit. A nonzero exit
 * status, an interruption or an I/O failure while starting or reading the process each becomes an
 * InstallerException.
 */
package com.solbeza.installer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Installs the Fabric loader profile using the bundled Fabric installer jar. */
public final class FabricLoaderInstaller {

    private static final String MC_VERSION = "1.21.8";
    private static final String LOADER_VERSION = "0.17.2";
    private static final String INSTALLER_RESOURCE = "/bundled/fabric-installer-1.1.0.jar";

    private FabricLoaderInstaller() {
    }

    public static void install(Path minecraftDir, InstallerLogger log) throws InstallerException {
        log.info("Installing Fabric loader " + LOADER_VERSION + " for Minecraft " + MC_VERSION + "...");
        Path installerJar = ResourceHelper.copyResourceToTemp(INSTALLER_RESOURCE, "fabric-installer", ".jar");

        List<String> command = new ArrayList<>();
        command.add(getJavaBinary());
        command.add("-jar");
        command.add(installerJar.toString());
        command.add("client");
        command.add("-dir");
        command.add(minecraftDir.toString());
        command.add("-mcversion");
        command.add(MC_VERSION);
        command.add("-loader");
        command.add(LOADER_VERSION);
        command.add("-downloadMinecraft");

        ProcessBuilder pb = new ProcessBuilder(command);
        // With stderr merged into stdout, the single reader below drains all of the child's
        // output, so an unread error stream cannot fill its pipe and stall the child.
        pb.redirectErrorStream(true);
        pb.directory(minecraftDir.toFile());

        try {
            Process process = pb.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // Reading until end of stream before waitFor keeps the pipe drained. The loop ends
                // when the child closes its output, normally when it exits.
                while ((line = reader.readLine()) != null) {
                    log.debug(line);
                }
            }

            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new InstallerException("Fabric installer exited with code " + exitCode + ". Check your internet connection and try again.");
            }
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here and callers can still see the interruption.
            Thread.currentThread().interrupt();
            throw new InstallerException("Fabric installer was interrupted", e);
        } catch (IOException e) {
            throw new InstallerException("Failed to run Fabric installer", e);
        }

        Path profileJson = minecraftDir.resolve("launcher_profiles.json");
        if (!Files.exists(profileJson)) {
            try {
                Files.createDirectories(minecraftDir);
            } catch (IOException e) {
                log.warn("Could not ensure Minecraft directory exists: " + e.getMessage());
            }
        }

        log.success("Fabric loader installed.");
    }

    /**
     * Prefers the java executable of the JVM running the installer, so the child uses the same
     * runtime. If that file is absent it falls back to plain "java", which the OS resolves through
     * PATH.
     */
    private static String getJavaBinary() {
        String javaHome = System.getProperty("java.home");
        Path path = Path.of(javaHome, "bin", isWindows() ? "java.exe" : "java");
        if (Files.exists(path)) {
            return path.toString();
        }
        return "java";
    }

    private static boolean isWindows() {
        // Any os.name that contains "win" in lower case, such as "Windows 11", counts as Windows.
        // A missing property gives the empty default and so false.
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }
}
