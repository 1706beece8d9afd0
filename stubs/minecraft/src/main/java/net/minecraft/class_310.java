package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.main.Main;
import net.minecraft.client.main.StandInServer;

/**
 * Stand-in for the game client: the local player, HUD, options, current screen, game folder and
 * the task queue of the game thread. It renders nothing; frames are printed by the draw context.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final File field_1697;

    private final GameProfile profile;
    private final class_1041 window = new class_1041();
    private final class_1071 skinProvider = new class_1071();
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;

    /** The player plays offline, under the given name. */
    public class_310(File runDirectory, String username) {
        this.field_1697 = runDirectory;
        this.profile = Main.offlineProfile(username);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Queues the task for the game thread, which runs it between user actions. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** As on a window resize: the open screen is cleared and set up again at the new size. */
    public void resizeWindow(int width, int height) {
        window.resize(width, height);
        if (field_1755 != null) {
            field_1755.method_25423(this, width, height);
        }
    }

    public void joinServer(StandInServer server) {
        networkHandler = new class_634(server);
        networkHandler.addPlayer(profile);
        field_1724 = new class_746(profile);
        networkHandler.onGameJoin();
    }

    public void disconnect() {
        if (networkHandler != null) {
            networkHandler.onDisconnected();
        }
        networkHandler = null;
        field_1724 = null;
        method_1507(null);
    }

    /** One frame: the HUD while in a world, then the open screen. */
    public void render() {
        class_332 context = new class_332(window.method_4486());
        if (field_1724 != null) {
            field_1705.method_1753(context, ignoreFreeze -> 1.0f);
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, 0, 0, 1.0f);
        }
    }
}
