package com.solbeza.mod.fabric.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;

/**
 * Settings live in static fields and are stored as solbeza.json in the "config" folder under the
 * path that getConfigDir reads.
 */
public final class SolbezaConfig {
    private static final String FILE_NAME = "solbeza.json";

    public static String moneyEndpoint = "https://stats-service.example/api/money.php";
    public static String statsEndpoint = "https://stats-service.example/api/stats.php";
    public static int pollIntervalMs = 3000;
    public static boolean prefixOnSend = true;

    /**
     * A missing file is created from the current values. Only keys present in the file overwrite
     * fields, and any exception is swallowed.
     */
    public static void load() {
        try {
            Path dir = getConfigDir();
            if (!Files.isDirectory(dir)) {
                Files.createDirectories(dir);
            }
            Path file = dir.resolve(FILE_NAME);
            if (!Files.exists(file)) {
                save();
                return;
            }
            String json = Files.readString(file, StandardCharsets.UTF_8);
            Map<String, String> map = parseJson(json);
            if (map.containsKey("moneyEndpoint")) {
                moneyEndpoint = map.get("moneyEndpoint");
            }
            if (map.containsKey("pollIntervalMs")) {
                try { pollIntervalMs = Integer.parseInt(map.get("pollIntervalMs")); } catch (NumberFormatException ignored) {}
            }
            if (map.containsKey("statsEndpoint")) {
                statsEndpoint = map.get("statsEndpoint");
            }
            if (map.containsKey("prefixOnSend")) {
                prefixOnSend = Boolean.parseBoolean(map.get("prefixOnSend"));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Every value is written as a quoted string, including the int and the boolean. parseJson
     * strips the quotes, and load() converts the text back.
     */
    public static void save() {
        try {
            Path dir = getConfigDir();
            if (!Files.isDirectory(dir)) {
                Files.createDirectories(dir);
            }
            Path file = dir.resolve(FILE_NAME);
            String json = "{\n" +
                    "  \"moneyEndpoint\": \"" + moneyEndpoint + "\",\n" +
                    "  \"statsEndpoint\": \"" + statsEndpoint + "\",\n" +
                    "  \"pollIntervalMs\": \"" + pollIntervalMs + "\",\n" +
                    "  \"prefixOnSend\": \"" + prefixOnSend + "\"\n" +
                    "}";
            Files.writeString(file, json, StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    private static Path getConfigDir() {
        class_310 mc = class_310.method_1551();
        Path gameDir = mc.field_1697.toPath();
        return gameDir.resolve("config");
    }

    /**
     * Flat parser for the layout save() writes, not general JSON. It drops the outer braces,
     * splits on the commas outside quotes, so a URL value keeps its commas, then splits on the
     * first colon only, so it keeps the colon after its scheme. It returns an empty map on any
     * error.
     */
    private static Map<String, String> parseJson(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            String s = json.trim();
            // Removes the outer braces, e.g. {"a": "1"} becomes "a": "1". Input shorter than two
            // characters throws here, leaving the map empty.
            s = s.substring(1, s.length() - 1);
            for (String part : s.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
                String[] kv = part.split(":", 2);
                if (kv.length >= 2) {
                    String key = kv[0].replaceAll("[\\\"{} ]", "").trim();
                    String val = kv[1].replaceAll("[\\\"]", "").trim();
                    map.put(key, val);
                }
            }
        } catch (Exception ignored) {}
        return map;
    }
}
