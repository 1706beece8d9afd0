/*
 * Exercises the installer's jobs: option parsing and folder resolution, a full headless run in a
 * child JVM, the Fabric loader profile install, mod jar copying and the servers.dat update. Each
 * test works in its own JUnit temporary folder. The child-process runs are judged only by their
 * exit code, because their output is discarded.
 */
package com.solbeza.installer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbeza.installer.nbt.CompoundTag;
import com.solbeza.installer.nbt.ListTag;
import com.solbeza.installer.nbt.NamedTag;
import com.solbeza.installer.nbt.NbtIO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installer's jobs, through its own classes as InstallerMain joins them. */
class InstallerJobsTest {
    /**
     * Fresh for each test; runInstaller also puts the child's user home under it, so the home of
     * the machine running the tests is not searched.
     */
    @TempDir
    Path tmp;

    private final InstallerLogger log = new InstallerLogger();

    /** Runs InstallerMain in a child JVM with the given environment and user home. */
    private int runInstaller(Map<String, String> env, String... args) throws Exception {
        // The child uses this JVM's java binary and class path, runs AWT headless and gets a user
        // home under tmp, so only the given environment and arguments shape the run.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-Duser.home=" + tmp.resolve("home"),
                "-cp", System.getProperty("java.class.path"), InstallerMain.class.getName()));
        command.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        // Both variables are removed before env is applied, so a value inherited from the machine
        // cannot point the installer at a folder; only the map passed in can supply them.
        pb.environment().remove("MINECRAFT_HOME");
        pb.environment().remove("APPDATA");
        pb.environment().putAll(env);
        // Output is discarded, so the exit code that waitFor returns is the only result.
        return pb.start().waitFor();
    }

    @Test
    void optionsTakeDirAsGivenAndRejectWhatTheyCannotUse() throws Exception {
        // The --dir value comes back from MinecraftLocator.resolve exactly as typed, "some/../dir"
        // included.
        InstallerOptions options = InstallerOptions.parse(new String[] {"--dir", "some/../dir", "--headless"});
        assertEquals(Path.of("some/../dir"), MinecraftLocator.resolve(options, log));
        assertTrue(options.headless());
        assertNull(InstallerOptions.parse(new String[0]).explicitMinecraftDir());
        // Both failures name the argument at fault in their message.
        assertTrue(assertThrows(InstallerException.class, () -> InstallerOptions.parse(new String[] {"--dir"})).getMessage().contains("--dir"));
        assertTrue(assertThrows(InstallerException.class, () -> InstallerOptions.parse(new String[] {"--fast"})).getMessage().contains("--fast"));
    }

    @Test
    void detectedFolderFromMinecraftHomeIsInstalledInto() throws Exception {
        Path game = Files.createDirectories(tmp.resolve("game"));
        // MINECRAFT_HOME alone is enough for detection; exit code 0 plus the mod jar and
        // servers.dat show that the mod step and the server-list step both ran in that folder.
        assertEquals(0, runInstaller(Map.of("MINECRAFT_HOME", game.toString()), "--headless"));
        assertTrue(Files.exists(game.resolve("mods/solbeza-mod-fabric-1.0.0-fabric.jar")));
        assertTrue(Files.exists(game.resolve("servers.dat")));
    }

    @Test
    void nothingDetectedOrAnUncreatableDirEndsWithExitCodeOne() throws Exception {
        // Exit code 1 covers both failures: nothing detected with an empty environment, and a
        // --dir below a regular file, which cannot be created as a directory.
        assertEquals(1, runInstaller(Map.of(), "--headless"));
        assertEquals(1, runInstaller(Map.of(), "--dir", Files.writeString(tmp.resolve("file"), "x").resolve("sub").toString(), "--headless"));
    }

    @Test
    void loaderProfileIsWrittenAndAFailingLoaderInstallerIsAnError() throws Exception {
        // Installs loader 0.17.2 for 1.21.8 and makes its version the launcher profile's
        // lastVersionId.
        FabricLoaderInstaller.install(tmp, log);
        assertTrue(Files.exists(tmp.resolve("versions/fabric-loader-0.17.2-1.21.8/fabric-loader-0.17.2-1.21.8.json")));
        assertTrue(Files.readString(tmp.resolve("launcher_profiles.json")).contains("\"lastVersionId\": \"fabric-loader-0.17.2-1.21.8\""));

        // A corrupt launcher_profiles.json makes the loader installer exit with code 1, which
        // install reports as an InstallerException quoting that code.
        Files.writeString(tmp.resolve("launcher_profiles.json"), "{ not json");
        InstallerException e = assertThrows(InstallerException.class, () -> FabricLoaderInstaller.install(tmp, log));
        assertTrue(e.getMessage().contains("exited with code 1"));
    }

    @Test
    void jarsAreCopiedOnlyWhenChanged() throws Exception {
        ModInstaller.install(tmp, log);
        Path mod = tmp.resolve("mods/solbeza-mod-fabric-1.0.0-fabric.jar");
        Path api = tmp.resolve("mods/fabric-api-0.133.4+1.21.8.jar");
        byte[] modBytes = Files.readAllBytes(mod);
        // A marker timestamp on the mod jar and three junk bytes in the API jar show what the
        // second install skips: the unchanged mod keeps its time and bytes, while the changed API
        // jar is copied again.
        FileTime old = FileTime.fromMillis(1_000_000L);
        Files.setLastModifiedTime(mod, old);
        Files.write(api, new byte[] {1, 2, 3});

        ModInstaller.install(tmp, log);
        assertEquals(old, Files.getLastModifiedTime(mod));
        assertArrayEquals(modBytes, Files.readAllBytes(mod));
        assertTrue(Files.size(api) > 3);
    }

    @Test
    void serverEntryStaysSingleAtTheTopKeepingOthers() throws Exception {
        CompoundTag other = new CompoundTag();
        other.putString("name", "Other");
        other.putString("ip", "other.example:25565");
        ListTag servers = new ListTag((byte) 10);
        servers.addCompound(other);
        CompoundTag root = new CompoundTag();
        root.putList("servers", servers);
        NbtIO.write(tmp.resolve("servers.dat"), new NamedTag("", root));

        // Called twice to show the entry is never duplicated: Solbeza appears once, first, with
        // the existing Other entry kept after it.
        ServerListUpdater.ensureServer(tmp, log);
        ServerListUpdater.ensureServer(tmp, log);

        List<String> names = new ArrayList<>();
        NbtIO.read(tmp.resolve("servers.dat")).tag().getList("servers").compounds().forEach(s -> names.add(s.getString("name")));
        assertEquals(List.of("Solbeza", "Other"), names);
        // A first byte of 10 is the compound tag id, so the file is plain NBT rather than
        // gzip-compressed.
        assertEquals(10, Files.readAllBytes(tmp.resolve("servers.dat"))[0], "plain NBT, as the game reads it");
        // The previous file is kept as servers.dat.bak before it is rewritten.
        assertTrue(Files.exists(tmp.resolve("servers.dat.bak")));
    }

    @Test
    void unreadableServerListOrOneOfAnotherTypeIsReplaced() throws IOException, InstallerException {
        // An unparseable file is backed up unchanged and replaced by a list holding only the one
        // entry.
        Files.writeString(tmp.resolve("servers.dat"), "garbage");
        ServerListUpdater.ensureServer(tmp, log);
        assertEquals("garbage", Files.readString(tmp.resolve("servers.dat.bak")));
        assertEquals(1, NbtIO.read(tmp.resolve("servers.dat")).tag().getList("servers").elements().size());

        CompoundTag root = new CompoundTag();
        // A servers list of element type 8 (strings) cannot hold compounds, so the updater
        // replaces it with a type 10 list that starts with Solbeza.
        root.putList("servers", new ListTag((byte) 8));
        NbtIO.write(tmp.resolve("servers.dat"), new NamedTag("", root));
        ServerListUpdater.ensureServer(tmp, log);
        ListTag servers = NbtIO.read(tmp.resolve("servers.dat")).tag().getList("servers");
        assertEquals(10, servers.elementType());
        assertEquals("Solbeza", servers.compounds().iterator().next().getString("name"));
    }
}
