/*
 * Registers a HUD render callback that draws "Money: " plus the text held by MoneyServiceFabric at
 * (10, 10) in 0xFFFFFF each time the HUD is rendered.
 */
package com.solbeza.mod.fabric;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;

public class MoneyOverlayFabric {
    /**
     * The class_310 instance is captured once, when the class loads.
     */
    private static final class_310 client = class_310.method_1551();
    
    public static void init() {
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            try {
                class_327 textRenderer = client.field_1772;
                class_2561 text = class_2561.method_43470("Money: " + MoneyServiceFabric.getMoney());
                int x = 10;
                int y = 10;
                context.method_51439(textRenderer, text, x, y, 0xFFFFFF, false);
            } catch (Throwable t) {
                System.err.println("MoneyOverlay render error: " + t.getMessage());
            }
        });
    }
}
