package com.solbeza.mod.fabric;

import static com.solbeza.mod.fabric.GameSession.lastFrame;
import static com.solbeza.mod.fabric.GameSession.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's jobs, played in the stand-in game that the loader starts with the mod and its mixins. */
class ModJobsTest {
    @TempDir
    Path game;

    /**
     * Counts non-overlapping matches; the -1 limit keeps trailing empty pieces so a match at the
     * very end still counts, e.g. "a,b," split on "," gives 3 pieces, 2 matches.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private void writeConfig(String json) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/solbeza.json"), json);
    }

    @Test
    void loadingCreatesTheConfigAndAnnouncesOnceInAWorld() throws Exception {
        // The announcement must appear once across both later waits, and only after the payload
        // request that the join sends.
        String out = play(game, "wait 600", "join", "wait 700", "wait 700");
        assertTrue(out.contains("Solbeza Fabric client initializing"));
        assertEquals(1, count(out, "[chat] [Solbeza] Fabric client loaded"));
        assertTrue(out.indexOf("[chat] [Solbeza] Fabric client loaded") > out.indexOf("[server] payload"));
        String config = Files.readString(game.resolve("config/solbeza.json"));
        // A fresh config stores every value as a JSON string, the number and the boolean included.
        assertTrue(config.contains("\"pollIntervalMs\": \"3000\"") && config.contains("\"prefixOnSend\": \"true\""));
    }

    @Test
    void editedConfigIsReadBackKeyByKey() throws Exception {
        String edited = "{\"moneyEndpoint\": \"http://127.0.0.1:9/money\", \"pollIntervalMs\": \"1500\", \"prefixOnSend\": \"false\"}";
        writeConfig(edited);
        String frame = lastFrame(play(game, "settings", "frame"));
        assertTrue(frame.contains("text \"http://127.0.0.1:9/money\" at (164,36)"));
        assertTrue(frame.contains("text \"1500\" at (164,60)"));
        assertTrue(frame.contains("text \"false\""));
        // Reading the config leaves the file exactly as written.
        assertEquals(edited, Files.readString(game.resolve("config/solbeza.json")));
    }

    @Test
    void moneyhudSetAnswersInChatAndAMissingValueIsAnError() throws Exception {
        // The money text is kept whole, spaces included; the bare command fails on the client and
        // no moneyhud command reaches the server.
        String out = play(game, "join", "chat /moneyhud set 1 234 gold", "enter", "chat /moneyhud set", "enter", "frame");
        assertTrue(out.contains("[chat] [Solbeza] Money set to: 1 234 gold"));
        assertTrue(out.contains("[chat] Unknown or incomplete command"));
        assertFalse(out.contains("[server] command: moneyhud"));
        assertTrue(lastFrame(out).contains("text \"Money: 1 234 gold\" at (10,10)"));
    }

    @Test
    void hudShowsMoneyModeAndTheOnlineGroupMembers() throws Exception {
        // Carl is offline and left out; Bob has no maxHealth and is shown as 4/20. Health colours
        // differ: 15/20 draws #329600 and 4/20 draws #A02800.
        String group = "{\"groupName\":\"Wolves\",\"members\":[{\"name\":\"Alex\",\"health\":15,\"maxHealth\":20,\"online\":true},"
                + "{\"name\":\"Bob\",\"health\":4,\"online\":true},{\"name\":\"Carl\",\"online\":false}]}";
        String out = play(game, "join", "server group " + group, "frame", "hud", "frame");
        // The text between the first and last markers is the frame drawn before hud; the last
        // frame, after hud, has no group panel but still shows money.
        String shown = out.substring(out.indexOf("-- frame --"), out.lastIndexOf("-- frame --"));
        assertTrue(shown.contains("text \"Money: $0\" at (10,10)"));
        assertTrue(shown.contains("text \"Mode: General\" at (10,25)"));
        assertTrue(shown.contains("text \"Group: Wolves\""));
        assertEquals(2, count(shown, "  head minecraft:"));
        assertTrue(shown.contains("text \"Alex\"") && shown.contains("text \"Bob\"") && !shown.contains("Carl"));
        assertTrue(shown.contains("text \"15/20\" at (387,31) #329600"));
        assertTrue(shown.contains("text \"4/20\" at (393,49) #A02800"));
        assertFalse(lastFrame(out).contains("Group"));
        assertTrue(lastFrame(out).contains("Money: $0"));
    }

    @Test
    void chatModeButtonCyclesModesAndRoutesMessages() throws Exception {
        // Each click at (8,230) cycles the mode: General, Clan, Group, then General again. Input
        // of only spaces sends nothing, so exactly four server lines start with c: three commands
        // and one chat.
        String out = play(game, "join", "chat", "frame", "click 8 230", "frame", "type hello", "enter",
                "chat /g hi", "enter", "chat", "type    ", "enter",
                "chat", "click 8 230", "frame", "type team", "enter", "chat", "click 8 230", "frame", "type all", "enter");
        String[] frames = out.split("-- frame --");
        // frames[0] is the output before the first marker, so frames[1] is the first rendered
        // frame.
        assertTrue(frames[1].contains("text \"\" at (26,230) #FFFFFF") && frames[1].contains("text \"*\""));
        assertTrue(frames[2].contains("Mode: Clan (/c)") && frames[2].contains("#FFA500") && frames[2].contains("text \"c\""));
        assertTrue(frames[3].contains("Mode: Group (/g)") && frames[3].contains("#55FF55") && frames[3].contains("text \"g\""));
        assertTrue(frames[4].contains("Mode: General") && frames[4].contains("text \"*\""));
        assertTrue(out.contains("[server] command: c hello"));
        assertTrue(out.contains("[server] command: g hi"));
        assertTrue(out.contains("[server] command: g team"));
        assertTrue(out.contains("[server] chat: all"));
        assertEquals(4, count(out, "[server] c"));
    }

    @Test
    void withoutPrefixOnSendTheModeEditsTheInputAndSendingKeepsTheText() throws Exception {
        // With prefixOnSend false the mode writes its prefix into the input, as frame 1 shows,
        // instead of adding it on send.
        writeConfig("{\"prefixOnSend\": \"false\"}");
        String out = play(game, "join", "chat", "click 8 230", "type hello", "frame", "enter",
                "chat", "click 8 230", "close", "chat", "type hi", "enter", "chat /moneyhud set 3", "enter", "frame");
        assertTrue(out.split("-- frame --")[1].contains("text \"/c hello\" at (26,230) #FFA500"));
        assertTrue(out.contains("[server] command: c hello"));
        assertTrue(out.contains("[server] command: g hi"), "a chat reopened in Group mode starts with /g");
        // Even with Group mode kept, /moneyhud set 3 reaches the mod's command and updates the
        // HUD.
        assertTrue(lastFrame(out).contains("text \"Money: 3\" at (10,10)"));
    }

    @Test
    void serverChannelRequestsOnJoinAppliesUpdatesAndClearsOnDisconnect() throws Exception {
        String out = play(game, "join", "server money $1,500",
                "server group {\"groupName\":\"G\",\"members\":[{\"name\":\"Alex\",\"online\":true}]}", "frame",
                "disconnect", "join", "frame");
        // The request payload is the single byte 01, sent once per join, hence two; after the
        // rejoin the HUD is back to $0 with no group.
        assertEquals(2, count(out, "[server] payload solbeza:main: 01\n"));
        String first = out.substring(out.indexOf("-- frame --"), out.lastIndexOf("-- frame --"));
        assertTrue(first.contains("Money: $1,500") && first.contains("Group: G"));
        assertTrue(lastFrame(out).contains("Money: $0") && !lastFrame(out).contains("Group"));
    }

    @Test
    void inventoryShowsThePanelWithARememberedToggleAndMoneyUnderTheGrid() throws Exception {
        // Clicking the "-" toggle at (283,64) hides the panel, and the hidden state outlasts
        // closing and reopening; after the resize, a click at the toggle's new spot shows the
        // panel again.
        String out = play(game, "join", "server money $7", "inventory", "frame", "click 285 68", "frame", "close", "inventory", "frame",
                "resize 480 270", "frame", "click 310 80", "frame");
        String[] frames = out.split("-- frame --");
        assertTrue(frames[1].contains("text \"Race:  None\" at (269,74)") && frames[1].contains("text \"-\" at (283,64)"));
        assertTrue(frames[1].contains("text \"Money: $7\" at (223,97)"));
        assertTrue(frames[1].contains("fill (202,99)-(222,117)"), "recipe book button moved");
        assertTrue(frames[2].contains("text \"+\"") && !frames[2].contains("Race:"));
        assertTrue(frames[3].contains("text \"+\"") && !frames[3].contains("Race:"));
        assertTrue(frames[5].contains("text \"Race:  None\"") && frames[5].contains("text \"-\""), "panel and toggle kept after a resize");
    }

    @Test
    void settingsScreenSavesTheConfigWithTheIntervalRaised() throws Exception {
        // Backspaces clear each field's old text; the last click saves. The typed 250 is stored as
        // 1000, so the screen raises a too-short interval.
        play(game, "settings", "click 200 40", "backspace 60", "type http://127.0.0.1:9/money",
                "click 200 64", "backspace 10", "type 250", "click 170 88", "click 160 220");
        String config = Files.readString(game.resolve("config/solbeza.json"));
        assertTrue(config.contains("\"moneyEndpoint\": \"http://127.0.0.1:9/money\""));
        assertTrue(config.contains("\"pollIntervalMs\": \"1000\""));
        assertTrue(config.contains("\"prefixOnSend\": \"false\""));
    }
}
