package com.solbeza.mod.fabric;

import static com.solbeza.mod.fabric.GameSession.lastFrame;
import static com.solbeza.mod.fabric.GameSession.playAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbeza.stubs.webapi.WebApiServer;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stats poller and the skin override, against the web API stand-in serving a data folder. */
class StatsAndSkinsTest {
    @TempDir
    Path game;
    @TempDir
    Path data;
    private WebApiServer api;

    @BeforeEach
    void startApi() throws Exception {
        // Port 0 lets the server pick a free port, and api.port() reports it, so no fixed port is
        // shared between runs.
        api = new WebApiServer(data, 0).start();
        String base = "http://127.0.0.1:" + api.port() + "/api/";
        // A JVM-wide property, which the game started inside this JVM can read.
        System.setProperty("solbeza.skinsEndpoint", base + "skins.php");
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/solbeza.json"), "{\"statsEndpoint\": \"" + base + "stats.php\", \"pollIntervalMs\": \"1000\"}");
    }

    @AfterEach
    void stopApi() {
        api.stop();
    }

    private String inventoryFrame(String player, String json) throws Exception {
        Files.writeString(data.resolve(player + ".json"), json);
        // The 500 ms wait lets the first poll land before the frame is drawn.
        return lastFrame(playAs(game, player, "join", "inventory", "wait 500", "frame"));
    }

    /** A field of the stats snapshot the game's copy of the mod holds after the session. */
    private static Object stat(String field) throws Exception {
        // The game's copy of the mod lives in the context class loader, so the class is loaded by
        // name there to reach that copy's static state and not this test's own.
        Class<?> service = Class.forName(StatsServiceFabric.class.getName(), true, Thread.currentThread().getContextClassLoader());
        Object stats = service.getMethod("get").invoke(null);
        return stats.getClass().getField(field).get(stats);
    }

    @Test
    void openInventoryPollsTheStatsUntilItIsClosed() throws Exception {
        Files.writeString(data.resolve("Steve.json"), "{\"money\": 1234, \"class\": \"archer\", \"race\": \"fox\", \"playtimeSeconds\": 3725,"
                + " \"pveKills\": 3, \"pvpKills\": 6, \"pvpDeaths\": 4, \"environmentDeaths\": 2, \"killsPerHourPVE\": 1.5}");
        // Two stats requests with status 200 are expected in all: the open inventory polls across
        // the 1000 ms wait, and the 2200 ms after close adds none.
        String out = playAs(game, "Steve", "join", "inventory", "wait 500", "frame", "wait 1000", "close", "frame", "wait 2200");
        String frame = out.substring(out.indexOf("-- frame --"), out.lastIndexOf("-- frame --"));
        assertTrue(frame.contains("text \"Money: $1234\" at (10,10)"));
        // 3725 s gives 1h 2m 5s; KDR is 6/4 = 1.50; the class and race names come back
        // capitalised.
        assertTrue(frame.contains("Race:  Fox") && frame.contains("Class: Archer") && frame.contains("Playtime: 1h 2m 5s"));
        assertTrue(frame.contains("PvP: 6/4 (KDR 1.50)") && frame.contains("Env Deaths: 2") && frame.contains("Kills/hr PvE: 1.50"));
        assertEquals(2, out.split("GET /api/stats.php\\?name=Steve -> 200", -1).length - 1, out);
    }

    @Test
    void fallbackKeysNumericIdsAndTextGiveTheSameFields() throws Exception {
        // Other key names fill the same fields: gameTime 60 gives 0h 1m 0s, monstersKilled gives
        // PvE kills, hill and deathsByPlayers give PvP 6/4 (so pvpKDR 0 is not what is shown), and
        // "$99" keeps its sign. totalKills 9 is 3 + 6; totalDeaths 7 is 1 + 4 + 2.
        String frame = inventoryFrame("Bob", "{\"money\": \"$99\", \"class\": 2, \"raceId\": \"2\", \"gameTime\": 60,"
                + " \"monstersKilled\": 3, \"deathsByMonsters\": 1, \"hill\": 6, \"deathsByPlayers\": 4, \"nie\": 2, \"pvpKDR\": 0}");
        assertTrue(frame.contains("Money: $99") && frame.contains("Class: Archer") && frame.contains("Race:  Fox"));
        assertTrue(frame.contains("Playtime: 0h 1m 0s") && frame.contains("PvE Kills: 3") && frame.contains("PvP: 6/4 (KDR 1.50)"));
        assertEquals(9, stat("totalKills"));
        assertEquals(7, stat("totalDeaths"));

        // classId "#4" gives Werewolf and race werewolf shows as Wolf; with no deaths the KDR
        // equals the kill count, 5.00.
        frame = inventoryFrame("Cat", "{\"classId\": \"#4\", \"race\": \"werewolf\", \"mill\": 2, \"pvpKills\": 5}");
        assertTrue(frame.contains("Class: Werewolf") && frame.contains("Race:  Wolf") && frame.contains("PvP: 5/0 (KDR 5.00)"));
        // Text class and race win over the numeric classId 9 and raceId 7.
        frame = inventoryFrame("Dan", "{\"class\": \"rogue\", \"classId\": 9, \"raceId\": 7, \"race\": \"elf\"}");
        assertTrue(frame.contains("Class: Rogue") && frame.contains("Race:  Elf"));
    }

    @Test
    void aPlayerWithoutStatsKeepsTheValuesHeHad() throws Exception {
        // A 404 keeps the money the server sent and leaves the class Unknown.
        String out = playAs(game, "Nobody", "join", "server money $5", "inventory", "wait 500", "frame");
        assertTrue(out.contains("GET /api/stats.php?name=Nobody -> 404"));
        assertTrue(lastFrame(out).contains("text \"Money: $5\" at (10,10)") && lastFrame(out).contains("Class: Unknown"));
    }

    @Test
    void aPlayerWithASkinImageIsDrawnWithItOnceFetched() throws Exception {
        // Pixel (8,8) lies in the face area of a 64x64 skin, so the registered texture reports
        // #3366CC as its face colour.
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        skin.setRGB(8, 8, 0xFF3366CC);
        ImageIO.write(skin, "png", data.resolve("Alex.png").toFile());
        // Alex is drawn with the default skin until the fetch ends and with the fetched texture
        // afterwards, with one skins.php call in all; Carl has no image and stays on the wide
        // Steve default.
        String out = playAs(game, "Steve", "join", "tab Alex", "skin Alex", "skin Alex", "wait 800", "skin Alex", "skin Carl", "wait 500", "skin Carl");
        assertTrue(out.contains("[textures] registered solbeza:skin/player_alex (solbeza:skin/player_alex 64x64, face #3366CC)"));
        String lastCarl = out.substring(out.lastIndexOf("[skin] Carl is drawn with "));
        assertTrue(lastCarl.startsWith("[skin] Carl is drawn with minecraft:textures/entity/player/wide/steve.png"));
        assertTrue(out.contains("[skin] Alex is drawn with solbeza:skin/player_alex"));
        assertTrue(out.indexOf("[skin] Alex is drawn with minecraft:") < out.indexOf("[skin] Alex is drawn with solbeza:"));
        assertEquals(1, out.split("GET /api/skins.php\\?name=Alex", -1).length - 1);
    }
}
