/*
 * Downloads skin images over HTTP, turns each into a class_1043 texture, registers it through
 * class_310 under a "solbeza:skin/<key>" identifier, and caches the identifier by key. Per-player
 * overrides are fetched lazily: getOverride and getOverrideByName return null at first and start
 * one background request per name, guarded by pending. Once it finishes, later calls return the
 * stored identifier, and clearCache empties all three maps so the next lookup fetches again.
 */
package com.solbeza.mod.fabric;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

public class SkinManagerFabric {
    private static final class_310 client = class_310.method_1551();
    private static final HttpClient http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(10))
        .build();
    
    // API image endpoint (router)
    private static final String API_IMAGE_ENDPOINT = System.getProperty("solbeza.skinsEndpoint", "https://mod-api.example/api/skins.php");
    
    // Cache des textures chargées
    private static final Map<String, class_2960> cache = new ConcurrentHashMap<>();
    /**
     * Player name to texture identifier. Names are stored exactly as given, so "Steve" and "steve"
     * are separate entries that share one cached texture.
     */
    private static final Map<String, class_2960> playerOverrides = new ConcurrentHashMap<>();
    /**
     * Names with a fetch in progress. It stops repeated lookups from starting duplicate downloads.
     */
    private static final Set<String> pending = ConcurrentHashMap.newKeySet();

    public static CompletableFuture<class_2960> fetchSkin(String urlStr, String cacheKey) {
        // Only a finished download fills the cache, so until then each call for the key starts its
        // own request.
        if(cache.containsKey(cacheKey)) {
            return CompletableFuture.completedFuture(cache.get(cacheKey));
        }
        
        // Runs on the common fork-join pool. Any failure completes the future exceptionally with a
        // RuntimeException.
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Télécharger l'image
                HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(urlStr))
                    .timeout(Duration.ofSeconds(15))
                    .GET()
                    .build();
                
                HttpResponse<byte[]> resp = http.send(req, HttpResponse.BodyHandlers.ofByteArray());
                
                if(resp.statusCode() == 200) {
                    // Lire l'image sur le thread HTTP (the texture below owns it, so it is not closed here)
                    class_1011 img = class_1011.method_4309(new ByteArrayInputStream(resp.body()));
                    // Préparer la texture hors thread client si possible
                    String textureName = "solbeza:skin/" + cacheKey;
                    class_1043 texture = new class_1043(() -> textureName, img);

                    // Construire l'identifiant dédié (solbeza:skin/...)
                    String[] parts = textureName.split(":", 2);
                    class_2960 texId = (parts.length == 2) ? class_2960.method_60655(parts[0], parts[1]) : class_2960.method_60655("solbeza", textureName);

                    // Enregistrement sur le thread client uniquement
                    client.execute(() -> client.method_1531().method_4616(texId, texture));
                    cache.put(cacheKey, texId);
                    return texId;
                }
                // Any other status is thrown here and wrapped again by the catch below.
                throw new RuntimeException("HTTP " + resp.statusCode());
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        });
    }
    
    public static class_2960 getCached(String cacheKey) {
        return cache.get(cacheKey);
    }
    
    public static void clearCache() {
        cache.clear();
        playerOverrides.clear();
        pending.clear();
    }

    // --- Override par joueur ---
    public static class_2960 getOverride(class_742 player) {
        String name = safeName(player);
        class_2960 id = playerOverrides.get(name);
        if(id != null) return id;
        
        // Déclencher un fetch si pas déjà en cours
        if(pending.add(name)) {
            requestPlayerSkin(name)
                .thenAccept(tex -> {
                    if(tex != null) {
                        playerOverrides.put(name, tex);
                    }
                })
                .whenComplete((v, t) -> pending.remove(name));
        }
        // The caller gets null for this frame and must ask again later to see the skin.
        return null;
    }

    public static class_2960 getOverrideByName(String playerName) {
        if(playerName == null || playerName.isEmpty()) return null;
        class_2960 id = playerOverrides.get(playerName);
        if(id != null) return id;
        if(pending.add(playerName)) {
            requestPlayerSkin(playerName)
                .thenAccept(tex -> {
                    if(tex != null) playerOverrides.put(playerName, tex);
                })
                .whenComplete((v, t) -> pending.remove(playerName));
        }
        return null;
    }

    /**
     * join blocks this async task until fetchSkin's download finishes. Any failure, including a
     * non-200 reply, completes this future with null instead of an exception.
     */
    public static CompletableFuture<class_2960> requestPlayerSkin(String playerName) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Endpoint router avec param name
                String encoded = URLEncoder.encode(playerName, StandardCharsets.UTF_8);
                String url = API_IMAGE_ENDPOINT + "?name=" + encoded;
                // The cache key is lower-cased, so names that differ only in case share one
                // download and texture.
                String key = "player_" + playerName.toLowerCase();
                return fetchSkin(url, key).join();
            } catch (Throwable t) {
                return null;
            }
        });
    }

    private static String safeName(class_742 player) {
        try {
            // The name comes from method_7334().getName(), then from method_5477().getString().
            // Failure gives "unknown", so all such players share that override entry.
            String n = (player.method_7334() != null) ? player.method_7334().getName() : (player.method_5477() != null ? player.method_5477().getString() : null);
            return (n != null) ? n : "unknown";
        } catch (Throwable t) {
            return "unknown";
        }
    }
}
