/*
 * On every HUD frame, starts MoneyHttpPoller while a class_490 screen is open and stops it
 * otherwise. While the screen is open it also draws a "Money:" label on a translucent dark box at
 * a fixed offset from the screen origin. That origin is read from class_465's field_2776 and
 * field_2800 by reflection on each frame.
 */
package com.solbeza.mod.fabric;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_9779;

public final class InventoryMoneyOverlayFabric {
    private static final class_310 client = class_310.method_1551();

    public static void init() {
        HudRenderCallback.EVENT.register((class_332 context, class_9779 tickDelta) -> {
            class_437 screen = client.field_1755;
            // start and stop are called on every frame, not only when the screen changes.
            if (!(screen instanceof class_490) || !(screen instanceof class_465<?> hs)) {
                MoneyHttpPoller.stop();
                return;
            }
            MoneyHttpPoller.start();
            try {
                Field fx = class_465.class.getDeclaredField("field_2776");
                Field fy = class_465.class.getDeclaredField("field_2800");
                fx.setAccessible(true); fy.setAccessible(true);
                int guiX = (Integer) fx.get(hs); int guiY = (Integer) fy.get(hs);
                String text = "Money: " + MoneyServiceFabric.getMoney();
                class_327 tr = client.field_1772;
                int tw = tr.method_1727(text);
                int bg = 0xAA2B2B2B;
                // The text sits 98 px right of and 60 px below the origin; the box extends 3 px
                // past it on each side and runs from 1 px above to 9 px below its top.
                int tx = guiX + 98; int ty = guiY + 18 + 36 + 6;
                context.method_25294(tx - 3, ty - 1, tx + tw + 3, ty + 9, bg);
                context.method_51433(tr, text, tx, ty, 0xFFFFFF, false);
            } catch (Throwable ignored) {}
        });
    }
}
