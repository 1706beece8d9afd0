/*
 * Extracts classpath resources packed inside the installer to files on disk. copyResourceToTemp
 * creates a fresh temporary file, marks it for deletion when the JVM exits and fills it through
 * copyResource. copyResource reads the resource through this class and overwrites the destination.
 */
package com.solbeza.installer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Utility for copying embedded jars or files to the target system. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static Path copyResourceToTemp(String resource, String prefix, String suffix) throws InstallerException {
        Path temp;
        try {
            temp = Files.createTempFile(prefix, suffix);
        } catch (IOException e) {
            throw new InstallerException("Failed to create temporary file", e);
        }
        temp.toFile().deleteOnExit();
        copyResource(resource, temp);
        return temp;
    }

    public static void copyResource(String resource, Path destination) throws InstallerException {
        try (InputStream in = ResourceHelper.class.getResourceAsStream(resource)) {
            // getResourceAsStream returns null for an absent resource, so that case is reported as
            // a missing resource rather than an I/O error.
            if (in == null) {
                throw new InstallerException("Missing resource in installer: " + resource);
            }
            // Creates the parent directories first so the copy does not fail on a missing folder.
            Files.createDirectories(destination.getParent());
            Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new InstallerException("Failed to copy " + resource + " to " + destination, e);
        }
    }
}
