/*
 * Runs a daemon thread that, while started, reads a player name from class_310.method_1551(),
 * sends a GET to the configured stats endpoint with that name, and picks money, class, race,
 * playtime and kill/death figures out of the reply with small string scanners. A missing key reads
 * as 0, false or null, so each figure falls back through alternate keys and then to values already
 * held by StatsServiceFabric or MoneyServiceFabric. The results reach both services in one task
 * passed to execute on the class_310 instance, after which the thread sleeps for the poll
 * interval. start and stop share the running flag.
 */
package com.solbeza.mod.fabric;

import com.solbeza.mod.fabric.config.SolbezaConfig;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_310;

/**
 * Poller HTTP côté client pour Fabric.
 * Récupère l'argent et les statistiques du joueur depuis l'API.
 */
public final class MoneyHttpPoller {
    /**
     * One client is shared by every poll, with a 5-second connect timeout on top of the 5-second
     * per-request timeout set in loop().
     */
    private static final HttpClient http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5))
        .build();
    /**
     * start, stop and loop() all read this flag. getAndSet lets a second start, made while the
     * poller runs, return without creating another thread.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);
    private static Thread worker;
    private static String endpoint = "https://mod-api.example/api/stats.php";

    public static void start() {
        if (running.getAndSet(true)) return;
        worker = new Thread(MoneyHttpPoller::loop, "solbeza-money-poller");
        // As a daemon, the poller thread does not keep the JVM alive once other threads end.
        worker.setDaemon(true);
        worker.start();
    }

    public static void stop() {
        running.set(false);
        // The interrupt wakes the sleep at the end of each pass of loop(). That InterruptedException
        // is swallowed, so the loop ends only because running is now false.
        if (worker != null) worker.interrupt();
    }

    private static void loop() {
        while(running.get()) {
            try {
                String name = null;
                try {
                    // Any failure while reading the name is swallowed and leaves name null, so
                    // that pass sends no request and only sleeps.
                    class_310 client = class_310.method_1551();
                    if(client != null && client.field_1724 != null && client.field_1724.method_7334() != null) {
                        name = client.field_1724.method_7334().getName();
                    }
                } catch (Throwable ignored) {}

                if(name != null) {
                    // A non-empty statsEndpoint wins. Otherwise moneyEndpoint is used, for example
                    // when statsEndpoint is "" or null.
                    String base = (SolbezaConfig.statsEndpoint != null && !SolbezaConfig.statsEndpoint.isEmpty()) ? SolbezaConfig.statsEndpoint : SolbezaConfig.moneyEndpoint;
                    // The name is form-encoded, so a space becomes "+" and the request becomes
                    // "?name=A+B".
                    String url = base + "?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
                    HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .timeout(Duration.ofSeconds(5))
                        .GET().build();
                    // send blocks this worker thread until the reply or a timeout. Any exception
                    // jumps to the outer catch and the pass ends.
                    HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString());
                    // Any status other than 200 leaves both services unchanged until the next
                    // pass.
                    if(resp.statusCode() == 200) {
                        String body = resp.body();
                        // Parse money (support texte ou numérique)
                        String money = extractNumberAsString(body, "money");
                        String clazz = extractString(body, "class");
                        // The key check avoids a second scan when "class" is absent. A numeric
                        // value such as "class": 2 turns into the text "2" here.
                        if((clazz == null || clazz.isEmpty()) && body.contains("\"class\"")) {
                            long classNumeric = extractNumber(body, "class");
                            if(classNumeric > 0) clazz = Long.toString(classNumeric);
                        }
                        // Parse classId (nombre ou string)
                        String classIdStr = extractString(body, "classId");
                        // A string id such as "id-3" keeps its digits and a leading '-' and gives
                        // -3. Zero means no usable string, so the numeric form is tried next.
                        int classId = parseClassId(classIdStr);
                        if(classId == 0) {
                            long classIdNum = extractNumber(body, "classId");
                            if(classIdNum != 0) classId = (int) classIdNum;
                        }
                        // As a last resort, a class that arrived as a bare number, such as "3",
                        // supplies the id.
                        if(classId == 0 && clazz != null && clazz.matches("^\\d+$")) {
                            try { classId = Integer.parseInt(clazz); } catch (NumberFormatException ignored) {}
                        }
                        
                        // Parse race et raceId (peut être peu importe si null/vide)
                        String raceRaw = extractString(body, "race"); // "None", "Wolf", "Fox" etc
                        String raceIdStr = extractString(body, "raceId");
                        int raceId = parseClassId(raceIdStr); // réutiliser la même méthode de parse
                        if(raceId == 0) {
                            long raceIdNum = extractNumber(body, "raceId");
                            if(raceIdNum != 0) raceId = (int) raceIdNum;
                        }
                        
                        // Parse autres champs
                        long playtime = extractNumber(body, "playtimeSeconds");
                        if(playtime == 0) playtime = extractNumber(body, "gameTimeSeconds");
                        if(playtime == 0) playtime = extractNumber(body, "game_time");
                        if(playtime == 0) playtime = extractNumber(body, "gameTime");
                        
                        // isOnline is true only when the value after the colon starts with the
                        // literal true.
                        boolean isOnline = extractBoolean(body, "isOnline");
                        // The long is cast to int, so values beyond the int range wrap rather than
                        // clamp.
                        int pveKills = (int) extractNumber(body, "pveKills");
                        if(pveKills == 0) pveKills = (int) extractNumber(body, "monstersKilled");
                        if(pveKills == 0) pveKills = (int) extractNumber(body, "mill");
                        int pveDeaths = (int) extractNumber(body, "pveDeaths");
                        if(pveDeaths == 0) pveDeaths = (int) extractNumber(body, "deathsByMonsters");
                        if(pveDeaths == 0) pveDeaths = (int) extractNumber(body, "mie");
                        int pvpKills = (int) extractNumber(body, "pvpKills");
                        if(pvpKills == 0) pvpKills = (int) extractNumber(body, "hill");
                        int pvpDeaths = (int) extractNumber(body, "pvpDeaths");
                        if(pvpDeaths == 0) pvpDeaths = (int) extractNumber(body, "deathsByPlayers");
                        if(pvpDeaths == 0) pvpDeaths = (int) extractNumber(body, "hie");
                        int envDeaths = (int) extractNumber(body, "environmentDeaths");
                        if(envDeaths == 0) envDeaths = (int) extractNumber(body, "naturalDeaths");
                        if(envDeaths == 0) envDeaths = (int) extractNumber(body, "nie");
                        double kdr = extractDouble(body, "pvpKDR");
                        // With no pvpKDR, the ratio is computed: 10 kills and 4 deaths give 2.5,
                        // and 7 kills with 0 deaths give 7.0 instead of dividing by zero.
                        if(kdr == 0) {
                            kdr = pvpDeaths > 0 ? (double) pvpKills / pvpDeaths : pvpKills;
                        }
                        double kphPve = extractDouble(body, "killsPerHourPVE");
                        double kphPvp = extractDouble(body, "killsPerHourPVP");
                        
                        // Mettre à jour les services
                        final String display = money != null ? (money.startsWith("$") ? money : "$" + money) : MoneyServiceFabric.getMoney();
                        // Because mapClassId turns 0 into "None", the stored class is used only
                        // when classId is outside 0–4 and clazz is null, blank or all digits.
                        final String fClazz = resolveClassName(clazz, classId, StatsServiceFabric.get().clazz);
                        final String fRace = resolveRaceName(raceRaw, raceId, StatsServiceFabric.get() != null ? StatsServiceFabric.get().race : "None");
                        // Playtime keeps the stored value unless the reply gave a positive one.
                        final long fPlay = playtime > 0 ? playtime : StatsServiceFabric.get().playtimeSeconds;
                        // The scanners return negatives only for a leading '-' in the reply. Such
                        // a value keeps the stored count, while 0 (including absent) replaces it.
                        final int fPveKills = pveKills >= 0 ? pveKills : StatsServiceFabric.get().pveKills;
                        final int fPveDeaths = pveDeaths >= 0 ? pveDeaths : StatsServiceFabric.get().pveDeaths;
                        final int fPvpKills = pvpKills >= 0 ? pvpKills : StatsServiceFabric.get().pvpKills;
                        final int fPvpDeaths = pvpDeaths >= 0 ? pvpDeaths : StatsServiceFabric.get().pvpDeaths;
                        final double fKdr = kdr >= 0 ? kdr : StatsServiceFabric.get().pvpKDR;
                        final int fEnvDeaths = envDeaths >= 0 ? envDeaths : StatsServiceFabric.get().environmentDeaths;
                        final double fKphPve = kphPve >= 0 ? kphPve : StatsServiceFabric.get().killsPerHourPVE;
                        final double fKphPvp = kphPvp >= 0 ? kphPvp : StatsServiceFabric.get().killsPerHourPVP;
                        // Totals come from the chosen values, so 5 PvE kills and 3 PvP kills give
                        // 8, and deaths add all three death kinds.
                        final int fTotalKills = fPveKills + fPvpKills;
                        final int fTotalDeaths = fPveDeaths + fPvpDeaths + fEnvDeaths;
                        
                        final StatsServiceFabric.Stats stats = new StatsServiceFabric.Stats(
                            fClazz, fRace, fPlay, isOnline,
                            fPveKills, fPveDeaths, fPvpKills, fPvpDeaths, fKdr, fEnvDeaths,
                            fKphPve, fKphPvp, fTotalKills, fTotalDeaths, display
                        );
                        
                        class_310 mc = class_310.method_1551();
                        // Both setters run together inside one task handed to execute, so money
                        // and stats change in the same step rather than midway through this
                        // thread's work.
                        mc.execute(() -> {
                            MoneyServiceFabric.setMoney(display);
                            StatsServiceFabric.set(stats);
                        });
                    }
                }
            } catch(Throwable ignored) {}
            // The wait never drops below one second: a pollIntervalMs of 250 still sleeps 1000 ms.
            // An interrupt from stop ends the sleep early.
            try { Thread.sleep(Math.max(1000, SolbezaConfig.pollIntervalMs)); } catch (InterruptedException ignored) {}
        }
    }

    // --- parse très simple (remplacer par Gson si dispo) ---
    private static long extractNumber(String json, String key) {
        try {
            // The quotes around the key stop "class" from matching inside "classId". Only the
            // first match anywhere in the body is used.
            int i = json.indexOf("\"" + key + "\"");
            if(i < 0) return 0;
            int c = json.indexOf(':', i);
            if(c < 0) return 0;
            int s = c + 1;
            while(s < json.length() && Character.isWhitespace(json.charAt(s))) s++;
            int e = s;
            boolean neg = false;
            if(e < json.length() && json.charAt(e) == '-') { neg = true; e++; }
            while(e < json.length() && Character.isDigit(json.charAt(e))) e++;
            // Returns 0 when no digits follow the colon, for example a quoted value. A lone "-" or
            // an overflowing number makes parseLong throw, and the catch also gives 0.
            if(e <= s) return 0;
            return Long.parseLong(json.substring(s, e));
        } catch(Throwable ignored) { return 0; }
    }

    private static String extractNumberAsString(String json, String key) {
        // Essai numérique, sinon string
        long v = extractNumber(json, key);
        // A non-zero number wins. Otherwise the quoted text is used, and an empty string becomes
        // null.
        if(v != 0) return Long.toString(v);
        String s = extractString(json, key);
        return (s != null && !s.isEmpty()) ? s : null;
    }

    private static boolean extractBoolean(String json, String key) {
        try {
            int i = json.indexOf("\"" + key + "\"");
            if(i < 0) return false;
            int c = json.indexOf(':', i);
            if(c < 0) return false;
            int s = c + 1;
            while(s < json.length() && Character.isWhitespace(json.charAt(s))) s++;
            // Anything other than a literal true, including a quoted "true", counts as false.
            if(json.startsWith("true", s)) return true;
            if(json.startsWith("false", s)) return false;
            return false;
        } catch(Throwable ignored) { return false; }
    }

    private static double extractDouble(String json, String key) {
        try {
            int i = json.indexOf("\"" + key + "\"");
            if(i < 0) return 0.0;
            int c = json.indexOf(':', i);
            if(c < 0) return 0.0;
            int s = c + 1;
            while(s < json.length() && Character.isWhitespace(json.charAt(s))) s++;
            int e = s;
            // The scan takes an optional sign, digits and at most one dot, and stops at anything
            // else: "1.5e3" parses as 1.5 and "2.5.1" as 2.5.
            if(e < json.length() && (json.charAt(e) == '-' || json.charAt(e) == '+')) e++;
            boolean dotSeen = false;
            while(e < json.length()) {
                char ch = json.charAt(e);
                if(Character.isDigit(ch)) { e++; continue; }
                if(ch == '.' && !dotSeen) { dotSeen = true; e++; continue; }
                break;
            }
            if(e > s) {
                return Double.parseDouble(json.substring(s, e));
            }
            return 0.0;
        } catch(Throwable ignored) { return 0.0; }
    }

    /**
     * This returns the quoted text right after the key's colon. A value that is not a string, such
     * as a number, gives null.
     */
    private static String extractString(String json, String key) {
        try {
            int i = json.indexOf("\"" + key + "\"");
            if(i < 0) return null;
            int c = json.indexOf(':', i);
            if(c < 0) return null;
            int s = c + 1;
            while(s < json.length() && Character.isWhitespace(json.charAt(s))) s++;
            // The value must start with a quote right after the colon and its whitespace, and it
            // ends at the next quote character.
            if(s >= json.length() || json.charAt(s) != '"') return null;
            int e = json.indexOf('"', s + 1);
            if(e < 0) return null;
            return json.substring(s + 1, e);
        } catch(Throwable ignored) { return null; }
    }

        private static int parseClassId(String classIdStr) {
            if(classIdStr == null || classIdStr.isEmpty()) return 0;
            StringBuilder digits = new StringBuilder();
            // Non-digit characters are dropped. A '-' is kept only before the first digit: "a1b2"
            // gives 12 and "-7" gives -7. Overflow gives 0.
            for(int i = 0; i < classIdStr.length(); i++) {
                char ch = classIdStr.charAt(i);
                if(Character.isDigit(ch) || (ch == '-' && digits.length() == 0)) {
                    digits.append(ch);
                }
            }
            if(digits.length() == 0) return 0;
            try {
                return Integer.parseInt(digits.toString());
            } catch(NumberFormatException ex) {
                return 0;
            }
        }

        /**
         * The order is the known text name, then the known id, then the raw text capitalized
         * unless it is all digits, then the fallback, then "Unknown". For example, "mage" with id
         * 7 gives "Mage".
         */
        private static String resolveClassName(String raw, int classId, String fallback) {
            String mapped = mapRawClass(raw);
            if(mapped != null) return mapped;
            String byId = mapClassId(classId);
            if(byId != null) return byId;
            if(raw != null) {
                String trimmed = raw.trim();
                if(!trimmed.isEmpty() && !trimmed.matches("^\\d+$")) {
                    return capitalize(trimmed);
                }
            }
            if(fallback != null && !fallback.isEmpty()) return fallback;
            return "Unknown";
        }

        /**
         * Same order as resolveClassName with race tables. Because id 0 maps to "None", the
         * fallback is reached only for ids outside 0–2 with raw null, blank or numeric.
         */
        private static String resolveRaceName(String raw, int raceId, String fallback) {
            String mapped = mapRawRace(raw);
            if(mapped != null) return mapped;
            String byId = mapRaceId(raceId);
            if(byId != null) return byId;
            if(raw != null) {
                String trimmed = raw.trim();
                if(!trimmed.isEmpty() && !trimmed.matches("^\\d+$")) {
                    return capitalize(trimmed);
                }
            }
            if(fallback != null && !fallback.isEmpty()) return fallback;
            return "None";
        }

        private static String mapRawRace(String raw) {
            if(raw == null) return null;
            String key = raw.trim().toLowerCase(Locale.ROOT);
            if(key.isEmpty()) return null;
            return switch(key) {
                case "none", "default", "0" -> "None";
                // Here "werewolf" is the Wolf race, while the class table maps the same word to
                // the Werewolf class.
                case "wolf", "werewolf" -> "Wolf";
                case "fox" -> "Fox";
                default -> null;
            };
        }

        private static String mapRaceId(int id) {
            return switch(id) {
                case 0 -> "None";
                case 1 -> "Wolf";
                case 2 -> "Fox";
                default -> null;
            };
        }

        private static String mapRawClass(String raw) {
            if(raw == null) return null;
            String key = raw.trim().toLowerCase(Locale.ROOT);
            if(key.isEmpty()) return null;
            return switch(key) {
                case "none", "default", "0" -> "None";
                case "warrior" -> "Warrior";
                case "archer" -> "Archer";
                case "thief" -> "Thief";
                case "werewolf" -> "Werewolf";
                default -> null;
            };
        }

        private static String mapClassId(int classId) {
            return switch(classId) {
                case 0 -> "None";
                case 1 -> "Warrior";
                case 2 -> "Archer";
                case 3 -> "Thief";
                case 4 -> "Werewolf";
                default -> null;
            };
        }

        private static String capitalize(String value) {
            if(value == null || value.isEmpty()) return value;
            if(value.length() == 1) return value.toUpperCase(Locale.ROOT);
            // Only the first character is upper-cased and the rest is left as sent, so "rOGUE"
            // becomes "ROGUE".
            return value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1);
        }
}
