/*
 * Adds the Solbeza multiplayer entry to servers.dat, an NBT file in the Minecraft directory.
 * ensureServer reads the file with NbtIO, or starts from an empty unnamed root compound when the
 * file is absent or cannot be parsed. It then makes sure a "servers" list of compounds exists,
 * removes any entry with the same address and inserts the new entry first. Finally it copies the
 * old file to servers.dat.bak and writes the whole tree back.
 */
package com.solbeza.installer;

import com.solbeza.installer.nbt.CompoundTag;
import com.solbeza.installer.nbt.ListTag;
import com.solbeza.installer.nbt.NamedTag;
import com.solbeza.installer.nbt.NbtIO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Ensures the Solbeza server entry is present in the multiplayer list. */
public final class ServerListUpdater {

    private static final String SERVER_NAME = "Solbeza";
    private static final String SERVER_IP = "203.0.113.80:25581";

    private ServerListUpdater() {
    }

    public static void ensureServer(Path minecraftDir, InstallerLogger log) throws InstallerException {
        Path file = minecraftDir.resolve("servers.dat");
        NamedTag root;
        if (Files.exists(file)) {
            try {
                root = NbtIO.read(file);
            } catch (IOException e) {
                log.warn("Failed to read existing servers.dat, will create a fresh file (backup saved). Reason: " + e.getMessage());
                log.debug("servers.dat parse failure: " + e.getClass().getSimpleName() + " - " + e.getMessage());
                // The unreadable file is kept as a backup because the fresh tree built next will
                // replace it.
                backup(file);
                root = new NamedTag("", new CompoundTag());
            }
        } else {
            root = new NamedTag("", new CompoundTag());
        }

        CompoundTag compound = root.tag();
        ListTag servers = compound.getList("servers");
        // 10 is the NBT compound tag type
        if (servers == null || servers.elementType() != 10) {
            // A missing list, or one holding another element type, is replaced by an empty
            // compound list, which drops its old contents.
            servers = new ListTag((byte) 10);
            compound.putList("servers", servers);
        }

        // Remove entries that match our desired address
        servers.removeCompoundsIf(server -> {
            String ip = server.getString("ip");
            // The address match ignores case, so after a rerun the list still holds exactly one
            // entry for this address.
            return ip != null && ip.equalsIgnoreCase(SERVER_IP);
        });

        // Add at the top of the list
        CompoundTag entry = new CompoundTag();
        entry.putString("name", SERVER_NAME);
        entry.putString("ip", SERVER_IP);
        entry.putByte("hideAddress", (byte) 0);
        entry.putByte("acceptTextures", (byte) 1);
        // Index 0 places the entry first, ahead of every server the user already had.
        servers.addCompound(0, entry);

        log.success("Ensured Solbeza server is present in multiplayer list.");

        if (Files.exists(file)) {
            backup(file);
        }
        try {
            NbtIO.write(file, root);
        } catch (IOException e) {
            throw new InstallerException("Failed to write servers.dat", e);
        }
    }

    private static void backup(Path file) {
        // For example, servers.dat is copied to servers.dat.bak, replacing any earlier backup.
        Path backup = file.resolveSibling(file.getFileName() + ".bak");
        try {
            // A failed backup is ignored, and the write still goes ahead without one.
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
            // ignore backup failure
        }
    }
}
