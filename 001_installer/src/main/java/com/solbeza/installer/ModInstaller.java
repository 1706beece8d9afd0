/*
 * Puts the bundled mod jar and the Fabric API jar into the mods folder under the Minecraft
 * directory, creating the folder if needed. Each jar is first extracted to a temporary file and
 * compared with whatever is already at its destination. It is copied only when the destination is
 * absent or differs, and install logs for each jar whether it was written or already current.
 */
package com.solbeza.installer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Copies the bundled Solbeza mod and Fabric API jars into the user's mods folder. */
public final class ModInstaller {

    private static final String MOD_RESOURCE = "/bundled/solbeza-mod-fabric-1.0.0-fabric.jar";
    private static final String FABRIC_API_RESOURCE = "/bundled/fabric-api-0.133.4+1.21.8.jar";

    private ModInstaller() {
    }

    public static void install(Path minecraftDir, InstallerLogger log) throws InstallerException {
        Path modsDir = minecraftDir.resolve("mods");
        try {
            Files.createDirectories(modsDir);
        } catch (Exception e) {
            throw new InstallerException("Failed to create mods directory: " + modsDir, e);
        }

        // The destination names match the bundled resource names, so a rerun compares against the
        // same files.
        Path modJar = modsDir.resolve("solbeza-mod-fabric-1.0.0-fabric.jar");
        Path fabricApiJar = modsDir.resolve("fabric-api-0.133.4+1.21.8.jar");

        boolean modUpdated = copyIfChanged(MOD_RESOURCE, modJar);
        boolean apiUpdated = copyIfChanged(FABRIC_API_RESOURCE, fabricApiJar);

        if (modUpdated) {
            log.success("Installed Solbeza mod " + modJar.getFileName());
        } else {
            log.info("Solbeza mod already up to date.");
        }

        if (apiUpdated) {
            log.success("Installed Fabric API " + fabricApiJar.getFileName());
        } else {
            log.info("Fabric API already up to date.");
        }
    }

    private static boolean copyIfChanged(String resource, Path destination) throws InstallerException {
        Path temp = ResourceHelper.copyResourceToTemp(resource, "solbeza-resource", ".jar");
        try {
            // Comparing sizes first avoids reading both files when they plainly differ. Only files
            // of equal size are compared byte by byte, and identical content skips the copy.
            if (Files.exists(destination) && Files.size(destination) == Files.size(temp)) {
                byte[] existing = Files.readAllBytes(destination);
                byte[] incoming = Files.readAllBytes(temp);
                if (Arrays.equals(existing, incoming)) {
                    return false;
                }
            }
            Files.copy(temp, destination, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            throw new InstallerException("Failed to write " + destination.getFileName(), e);
        }
    }
}
