/*
 * After each class_490 screen is initialised, moves the buttons that look like a toggle to a fixed
 * offset from the screen origin read from class_465. A button is picked when its class name
 * mentions recipe or TexturedButton, or when it is at most 22 by 20 and sits near the top of the
 * origin. It is then moved both through its setter methods and by writing any x or y field found
 * up its class chain.
 */
package com.solbeza.mod.fabric;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_339;
import net.minecraft.class_465;
import net.minecraft.class_490;

public final class InventoryLayoutFixer {
    public static void init() {
        ScreenEvents.AFTER_INIT.register((mc, screen, sw, sh) -> {
            if (!(screen instanceof class_490)) return;
            try {
                int baseX = reflectInt(screen, class_465.class, "field_2776", 0);
                int baseY = reflectInt(screen, class_465.class, "field_2800", 0);
                // Target position for the toggle, relative to the inventory origin
                int targetX = baseX + 77;
                // With origin (100, 50) the target is (177, 112).
                int targetY = baseY + 62;
                for (class_339 w : Screens.getButtons(screen)) {
                    String cls = w.getClass().getName();
                    // The name check is case-sensitive, so both "Recipe" and "recipe" are listed.
                    boolean looksLikeToggle = cls.contains("Recipe") || cls.contains("recipe") || cls.contains("TexturedButton");
                    // Reads a field named width, height, x or y declared on the widget's own class
                    // only, falling back to the accessor value when that class declares none.
                    int ww = safeGet(w, "width", w.method_25368());
                    int hh = safeGet(w, "height", w.method_25364());
                    int wx = safeGet(w, "x", w.method_46426());
                    int wy = safeGet(w, "y", w.method_46427());
                    boolean sizeHeuristic = ww <= 22 && hh <= 20;
                    // Near means a top edge within 23 px of baseY + 5 and a left edge from 4 px
                    // left of the origin to 180 px right of it.
                    boolean posHeuristic = Math.abs(wy - (baseY + 5)) < 24 && wx >= baseX - 4 && wx <= baseX + 180;
                    if (!(looksLikeToggle || (sizeHeuristic && posHeuristic))) continue;
                    try { w.method_46421(targetX); } catch (Throwable ignored) {}
                    try { w.method_46419(targetY); } catch (Throwable ignored) {}
                    // Unlike safeGet, these writes search superclasses too and stop at the first
                    // class that declares the field.
                    setIfPresentDeep(w, "x", targetX);
                    setIfPresentDeep(w, "y", targetY);
                }

            } catch (Throwable ignored) {}
        });
    }

    /**
     * Any reflection failure returns def, so a missing origin field yields 0 and the target
     * becomes (77, 62).
     */
    private static int reflectInt(Object target, Class<?> owner, String name, int def) {
        try { Field f = owner.getDeclaredField(name); f.setAccessible(true); return f.getInt(target); } catch (Throwable t) { return def; }
    }

    private static int safeGet(Object target, String field, int def) {
        try { Field f = target.getClass().getDeclaredField(field); f.setAccessible(true); return f.getInt(target); } catch (Throwable t) { return def; }
    }

    private static void setIfPresentDeep(Object target, String field, int value) {
        Class<?> c = target.getClass();
        while (c != null) {
            try { Field f = c.getDeclaredField(field); f.setAccessible(true); f.setInt(target, value); return; } catch (Throwable ignored) {}
            c = c.getSuperclass();
        }
    }

}
