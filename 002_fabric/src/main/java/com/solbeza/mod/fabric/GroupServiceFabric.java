/*
 * Holds the latest group snapshot parsed from a JSON payload and finds skin textures for its
 * members. updateFromJson builds a complete new GroupInfo and swaps it into an AtomicReference in
 * one step, so get() returns either the old group or the new one, never a half-built one; clear()
 * resets to an empty snapshot and drops the skin cache. resolveSkin tries the connection's player
 * entries first, then a name-keyed cache, then asks method_1582 for textures for a built profile,
 * caching each hit by member name.
 */
package com.solbeza.mod.fabric;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

public final class GroupServiceFabric {

    public record Member(UUID uuid, String name, float health, float maxHealth, boolean online) {
    }

    public record GroupInfo(String groupName, List<Member> members, long timestamp) {
    }

    /**
     * Used in place of null, so get() never returns null and callers only need to check for an
     * empty member list.
     */
    private static final GroupInfo EMPTY = new GroupInfo("", Collections.emptyList(), 0L);
    private static final AtomicReference<GroupInfo> current = new AtomicReference<>(EMPTY);
    /**
     * Keyed by member name rather than UUID, so two members with the same name share an entry.
     */
    private static final Map<String, class_8685> skinCache = new ConcurrentHashMap<>();

    private GroupServiceFabric() {
        // Utility class
    }

    public static GroupInfo get() {
        return current.get();
    }

    public static void clear() {
        current.set(EMPTY);
        skinCache.clear();
    }

    public static void updateFromJson(String json) {
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            // A missing groupName becomes "", which the overlay shows as just "Group".
            String groupName = obj.has("groupName") ? obj.get("groupName").getAsString() : "";

            List<Member> members = new ArrayList<>();
            if (obj.has("members") && obj.get("members").isJsonArray()) {
                JsonArray arr = obj.getAsJsonArray("members");
                for (JsonElement el : arr) {
                    if (!el.isJsonObject())
                        continue;
                    JsonObject m = el.getAsJsonObject();
                    String name = m.has("name") ? m.get("name").getAsString() : null;
                    // Members without a non-empty name are dropped, since the name is the cache
                    // key and the fallback lookup key.
                    if (name == null || name.isEmpty())
                        continue;
                    UUID uuid = null;
                    if (m.has("uuid")) {
                        try {
                            // A malformed uuid string leaves uuid null instead of failing the
                            // whole payload, and the member is then looked up by name.
                            uuid = UUID.fromString(m.get("uuid").getAsString());
                        } catch (Exception ignored) {
                        }
                    }
                    float health = m.has("health") ? m.get("health").getAsFloat() : 0f;
                    // maxHealth defaults to 20 when absent and is forced to 20 when zero or
                    // negative; health defaults to 0 and online to false, so members without the
                    // flag are hidden by the overlay.
                    float maxHealth = m.has("maxHealth") ? m.get("maxHealth").getAsFloat() : 20f;
                    boolean online = m.has("online") && m.get("online").getAsBoolean();
                    members.add(new Member(uuid, name, health, maxHealth <= 0 ? 20f : maxHealth, online));
                }
            }

            current.set(new GroupInfo(groupName, members, System.currentTimeMillis()));
        } catch (Exception e) {
            System.err.println("[Solbeza] Failed to parse group payload: " + e.getMessage());
        }
    }

    public static class_8685 resolveSkin(Member member) {
        if (member == null)
            return null;
        class_310 client = class_310.method_1551();
        if (client == null)
            return null;

        try {
            if (client.method_1562() != null) {
                // Looks up by UUID when one is known, otherwise by name.
                class_640 entry = member.uuid() != null
                        ? client.method_1562().method_2871(member.uuid())
                        : client.method_1562().method_2874(member.name());
                if (entry != null) {
                    class_8685 textures = entry.method_52810();
                    if (textures != null) {
                        skinCache.put(member.name(), textures);
                        return textures;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Reached when there is no connection, no player entry, or an entry without textures; a
        // previous hit for the same name is reused.
        class_8685 cached = skinCache.get(member.name());
        if (cached != null)
            return cached;

        try {
            // Without a UUID, one is derived from "OfflinePlayer:" plus the name, so the same name
            // always yields the same profile UUID.
            UUID uuid = member.uuid() != null ? member.uuid()
                    : UUID.nameUUIDFromBytes(("OfflinePlayer:" + member.name()).getBytes(StandardCharsets.UTF_8));
            GameProfile profile = new GameProfile(uuid, member.name());
            class_8685 textures = client.method_1582().method_52862(profile);
            // A null result is not cached, so the next frame tries the lookup again.
            if (textures == null)
                return null;
            skinCache.put(member.name(), textures);
            return textures;
        } catch (Exception ignored) {
            return null;
        }
    }
}
