/*
 * Parses the installer's arguments into an InstallerOptions record: the --dir path kept
 * unnormalised, or null when absent, and whether --headless was given.
 */
package com.solbeza.installer;

import java.nio.file.Path;

/**
 * Command line options: --dir PATH (kept as given, or null) and --headless.
 */
public record InstallerOptions(Path explicitMinecraftDir, boolean headless) {

    public static InstallerOptions parse(String[] args) throws InstallerException {
        Path dir = null;
        boolean headless = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir" -> {
                    // A --dir that comes last or is followed by a blank argument fails here
                    // instead of becoming an empty path.
                    if (i + 1 >= args.length || args[i + 1].isBlank()) {
                        throw new InstallerException("Missing path after --dir");
                    }
                    dir = Path.of(args[++i]);
                }
                case "--headless" -> headless = true;
                // Any other word fails, and its message names that word.
                default -> throw new InstallerException("Unknown argument: " + args[i]);
            }
        }
        return new InstallerOptions(dir, headless);
    }
}
