package net.fabricmc.loader.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Mod loader stand-in. It starts the game with its mods: every jar in GAMEDIR/mods, and every
 * fabric.mod.json on the class path, is a mod. Their mixin configs are registered with the Mixin runtime, the game client is
 * created through the game class loader, the "client" entrypoints run, the "modmenu" entrypoints
 * go to the mod menu, and the game's main loop takes over.
 * Usage: --gameDir DIR [--username NAME]
 */
public final class Launcher {
    /**
     * The Mixin runtime takes its configs and makes its transformer once a process; a game started
     * again in the same process (as the tests do) reuses them.
     */
    private static IMixinTransformer transformer;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        String username = "Player";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(value(args, ++i));
                case "--username" -> username = value(args, ++i);
                default -> throw new IllegalArgumentException("Unknown argument: " + args[i]);
            }
        }
        launch(gameDir, username, System.in);
    }

    private static String value(String[] args, int i) {
        if (i >= args.length) {
            throw new IllegalArgumentException("Missing value after " + args[i - 1]);
        }
        return args[i];
    }

    public static void launch(Path gameDir, String username, InputStream input) throws Exception {
        KnotClassLoader classLoader = new KnotClassLoader(modJars(gameDir.resolve("mods")), Launcher.class.getClassLoader());
        MixinServiceStub.classLoader = classLoader;
        // Every mod found is loaded with no check of dependencies, environment or duplicate ids,
        // all of which the mod loader checks.
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }

        if (transformer == null) {
            MixinBootstrap.init();
            for (JsonObject mod : mods) {
                for (JsonElement config : array(mod, "mixins")) {
                    // An object entry's environment field is ignored, so every listed config
                    // applies, where the mod loader skips configs meant for the other side.
                    Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = ((MixinServiceStub) MixinService.getService()).createTransformer();
        }
        for (JsonObject mod : mods) {
            System.out.println("[loader] mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        }
        classLoader.setTransformer(transformer);
        Thread.currentThread().setContextClassLoader(classLoader);

        Class<?> clientClass = classLoader.loadClass("net.minecraft.class_310");
        Object client = clientClass.getConstructor(File.class, String.class).newInstance(gameDir.toFile(), username);
        // Only client entrypoints run here, after the client object exists, where the mod loader
        // first runs main entrypoints and calls these during the client's construction; each entry
        // must also be a plain class name, as the object form the mod loader accepts throws here.
        for (JsonObject mod : mods) {
            for (JsonElement entrypoint : entrypoints(mod, "client")) {
                ((ClientModInitializer) instantiate(classLoader, entrypoint)).onInitializeClient();
            }
        }
        // The mod menu is handed its entrypoints here, where the mod menu itself looks them up
        // through the loader.
        Method registerModMenu = classLoader.loadClass("com.terraformersmc.modmenu.ModMenu").getMethod("register", Object.class);
        for (JsonObject mod : mods) {
            for (JsonElement entrypoint : entrypoints(mod, "modmenu")) {
                registerModMenu.invoke(null, instantiate(classLoader, entrypoint));
            }
        }
        classLoader.loadClass("net.minecraft.client.main.Main").getMethod("run", clientClass, InputStream.class).invoke(null, client, input);
    }

    private static URL[] modJars(Path modsDir) throws IOException {
        if (!Files.isDirectory(modsDir)) {
            return new URL[0];
        }
        try (Stream<Path> files = Files.list(modsDir)) {
            List<URL> jars = new ArrayList<>();
            for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
                jars.add(jar.toUri().toURL());
            }
            return jars.toArray(new URL[0]);
        }
    }

    private static Iterable<JsonElement> array(JsonObject object, String key) {
        return object != null && object.has(key) ? object.getAsJsonArray(key) : List.of();
    }

    private static Iterable<JsonElement> entrypoints(JsonObject mod, String kind) {
        return array(mod.getAsJsonObject("entrypoints"), kind);
    }

    private static Object instantiate(ClassLoader classLoader, JsonElement entrypoint) throws ReflectiveOperationException {
        return classLoader.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
    }
}
