/*
 * Runs the install steps in a fixed order: parse options, locate and create the Minecraft
 * directory, install the Fabric loader, copy the mods, then add the server entry. The first
 * failure stops the chain and is logged, and the summary is always shown before a failed run exits
 * with status 1.
 */
package com.solbeza.installer;

import java.nio.file.Files;
import java.nio.file.Path;

/** Entry point that wires together all installer steps and presents user-friendly status dialogs. */
public final class InstallerMain {

    public static void main(String[] args) {
        InstallerLogger log = new InstallerLogger();
        boolean ok = false;
        try {
            InstallerOptions options = InstallerOptions.parse(args);
            Path minecraftDir = MinecraftLocator.resolve(options, log);
            Files.createDirectories(minecraftDir);

            FabricLoaderInstaller.install(minecraftDir, log);
            ModInstaller.install(minecraftDir, log);
            ServerListUpdater.ensureServer(minecraftDir, log);

            log.success("All components installed successfully.");
            ok = true;
        } catch (InstallerException e) {
            log.error(e.getMessage());
        } catch (Exception e) {
            log.error("Unexpected failure: " + e.getMessage());
            e.printStackTrace(System.err);
        } finally {
            log.showSummary(ok);
            // On success no exit is forced, so the process ends once its non-daemon threads
            // finish, for example when an open Swing window closes.
            if (!ok) {
                System.exit(1);
            }
        }
    }
}
