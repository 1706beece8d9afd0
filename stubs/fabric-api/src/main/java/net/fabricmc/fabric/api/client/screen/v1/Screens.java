package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

/** Stand-in for the loader API's screen helpers. */
public final class Screens {
    private Screens() {
    }

    /** The screen's widgets as a live list: a widget added to it is drawn and takes clicks. */
    public static List<class_339> getButtons(class_437 screen) {
        return screen.method_25396();
    }
}
