package net.fabricmc.installer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mod loader's installer, client side only:
 * client -dir DIR -mcversion VERSION -loader VERSION [-downloadMinecraft]
 * It writes the loader's version profile under DIR/versions and adds a profile for it to
 * DIR/launcher_profiles.json, keeping the other profiles. It downloads nothing.
 */
public final class Main {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Main() {
    }

    public static void main(String[] args) {
        try {
            install(args);
        } catch (IllegalArgumentException | IOException e) {
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
    }

    private static void install(String[] args) throws IOException {
        if (args.length == 0 || !args[0].equals("client")) {
            throw new IllegalArgumentException("Usage: client -dir DIR -mcversion VERSION -loader VERSION [-downloadMinecraft]");
        }
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "-dir", "-mcversion", "-loader" -> {
                    if (i + 1 >= args.length) {
                        throw new IllegalArgumentException("Missing value after " + args[i]);
                    }
                    options.put(args[i], args[++i]);
                }
                case "-downloadMinecraft" -> options.put(args[i], "true");
                default -> throw new IllegalArgumentException("Unknown argument: " + args[i]);
            }
        }
        Path dir = Path.of(required(options, "-dir"));
        String gameVersion = required(options, "-mcversion");
        String loaderVersion = required(options, "-loader");
        if (!Files.isDirectory(dir)) {
            throw new IllegalArgumentException("Game directory does not exist: " + dir);
        }

        String versionId = "fabric-loader-" + loaderVersion + "-" + gameVersion;
        System.out.println("Installing " + versionId + " into " + dir);
        if (options.containsKey("-downloadMinecraft")) {
            // The option is only reported, whereas the installer fetches the game version's files
            // when it is given.
            System.out.println("Not downloading the game " + gameVersion + ": this installer downloads nothing");
        }
        String now = Instant.now().toString();

        JsonObject version = new JsonObject();
        version.addProperty("id", versionId);
        version.addProperty("inheritsFrom", gameVersion);
        version.addProperty("type", "release");
        // The version starts this launcher, not the loader's own one, and names a single library
        // with no repository, where the installer lists every library the loader needs along with
        // where to download it.
        version.addProperty("mainClass", "net.fabricmc.loader.stub.Launcher");
        version.addProperty("releaseTime", now);
        version.addProperty("time", now);
        JsonObject loader = new JsonObject();
        loader.addProperty("name", "net.fabricmc:fabric-loader:" + loaderVersion);
        JsonArray libraries = new JsonArray();
        libraries.add(loader);
        version.add("libraries", libraries);
        Path versionJson = dir.resolve("versions").resolve(versionId).resolve(versionId + ".json");
        Files.createDirectories(versionJson.getParent());
        Files.writeString(versionJson, GSON.toJson(version), StandardCharsets.UTF_8);
        System.out.println("Wrote version profile " + versionJson);

        Path profilesJson = dir.resolve("launcher_profiles.json");
        JsonObject root = new JsonObject();
        if (Files.exists(profilesJson)) {
            try {
                root = JsonParser.parseString(Files.readString(profilesJson, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("Could not read " + profilesJson + ": " + e.getMessage(), e);
            }
        }
        if (!root.has("profiles") || !root.get("profiles").isJsonObject()) {
            root.add("profiles", new JsonObject());
        }
        String profileName = "fabric-loader-" + gameVersion;
        JsonObject profile = new JsonObject();
        profile.addProperty("name", profileName);
        profile.addProperty("type", "custom");
        profile.addProperty("created", now);
        profile.addProperty("lastUsed", now);
        profile.addProperty("lastVersionId", versionId);
        root.getAsJsonObject("profiles").add(profileName, profile);
        Files.writeString(profilesJson, GSON.toJson(root), StandardCharsets.UTF_8);
        System.out.println("Added profile " + profileName + " to " + profilesJson);
    }

    private static String required(Map<String, String> options, String name) {
        String value = options.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing " + name);
        }
        return value;
    }
}
