package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_437;

/**
 * Stand-in for the mod menu: the loader hands it each "modmenu" entrypoint, and it opens the
 * settings screen of the first mod that offers one.
 */
public final class ModMenu {
    private static final List<ModMenuApi> ENTRYPOINTS = new ArrayList<>();

    private ModMenu() {
    }

    public static void register(Object entrypoint) {
        ENTRYPOINTS.add((ModMenuApi) entrypoint);
    }

    public static class_437 createConfigScreen(class_437 parent) {
        for (ModMenuApi api : ENTRYPOINTS) {
            class_437 screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) {
                return screen;
            }
        }
        throw new IllegalStateException("no mod offers a settings screen");
    }
}
