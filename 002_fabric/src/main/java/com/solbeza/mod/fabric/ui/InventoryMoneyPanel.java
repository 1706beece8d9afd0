/*
 * Draws a bordered, non-interactive box of player stats beside a container screen, reading every
 * value from StatsServiceFabric.get() on each render. The box follows the screen only when
 * updatePosition is called. That method reads the screen's size and origin through reflection,
 * with fallbacks. It places the box to the right of the screen or recipe book when the checked
 * effect list is empty and to the left otherwise, then clamps it to a 4-pixel margin. Input
 * handlers return false, so events pass through. Visibility is kept per instance and mirrored into
 * one static flag shared by all panels.
 */
package com.solbeza.mod.fabric.ui;

import com.solbeza.mod.fabric.StatsServiceFabric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_507;
import net.minecraft.class_6382;
import net.minecraft.class_8029;

public class InventoryMoneyPanel extends class_339 {

    /**
     * Records which branch updatePosition last took: true after the right-hand placement, false
     * after the left one; starts true.
     */
    private boolean rightSide = true;
    // visibility shared across panel instances
    private static volatile boolean storedVisible = true;

    public InventoryMoneyPanel(int x, int y, int width, int height) {
        super(x, y, width, height, class_2561.method_43470(""));
        // We never handle clicks; the mouse* handlers below return false.
        this.field_22763 = false;
    }

    /**
     * Any exception is swallowed by the outer catch, leaving the previous x and y unchanged.
     */
    public void updatePosition(class_490 screen, class_507 recipeBook, class_8029 recipeButtonPos) {
        try {
            class_310 mc = class_310.method_1551();
            class_1041 window = mc.method_22683();
            int screenWidth = window.method_4486();
            int screenHeight = window.method_4502();

            // 176 and 166 are used only when the named fields can't be read; the screen is
            // centered from them, so a 427-wide window gives screenX = (427 - 176) / 2 = 125.
            int bgW = reflectInt(screen, class_465.class, "field_2792", 176);
            int bgH = reflectInt(screen, class_465.class, "field_2779", 166);
            int screenX = (screenWidth - bgW) / 2;
            int screenY = (screenHeight - bgH) / 2;

            int baseX;
            if (recipeButtonPos != null) {
                // With a recipe-button position, the left edge is taken 104 pixels left of its
                // comp_1193 value instead of from the reflected field.
                baseX = recipeButtonPos.comp_1193() - 104;
            } else {
                baseX = reflectInt(screen, class_465.class, "field_2776", screenX);
            }
            int baseY = reflectInt(screen, class_465.class, "field_2800", screenY);

            // detect potion effects (if player available)
            boolean hasEffects = false;
            try {
                class_310 client = class_310.method_1551();
                // Both the client and field_1724 are null-checked, and any failure leaves
                // hasEffects false, which selects the right-hand placement.
                if (client != null && client.field_1724 != null) {
                    hasEffects = !client.field_1724.method_6026().isEmpty();
                }
            } catch (Throwable ignored) {}

            // Find recipe book width & left in a robust manner
            int recipeBookRightEdge = baseX + bgW;
            if (recipeBook != null && recipeBook.method_2605()) {
                // Width falls back to 147 when no getWidth returns an Integer, and a zero or
                // negative result is replaced by 147 too; left falls back to the book sitting
                // flush left of baseX.
                int recipeBookWidth = invokeIntMethod(recipeBook, "getWidth", 147);
                if (recipeBookWidth <= 0) recipeBookWidth = 147;
                int recipeBookLeft = invokeIntMethod(recipeBook, "getLeft", baseX - recipeBookWidth);
                recipeBookRightEdge = Math.max(recipeBookRightEdge, recipeBookLeft + recipeBookWidth);
            }

            int preferredX = baseX - this.method_25368() - 6; // left side preference

            int finalX;
            if (!hasEffects) {
                // Example: baseX 125, bgW 176 and no recipe book give 307; with width 120 in a
                // 427-wide window, 307 + 120 exceeds 423, so x becomes 427 - 120 - 4 = 303. The
                // inner check keeps x at 4 or more when the panel is wider than the window.
                finalX = recipeBookRightEdge + 6;
                if (finalX + this.method_25368() > screenWidth - 4) {
                    finalX = screenWidth - this.method_25368() - 4;
                    if (finalX < 4) finalX = 4;
                }
                rightSide = true;
            } else {
                // The left position is clamped to 4 first and then against the right margin, so a
                // panel too wide for the window ends at 4.
                finalX = preferredX;
                if (finalX < 4) finalX = 4;
                if (finalX + this.method_25368() > screenWidth - 4) {
                    finalX = screenWidth - this.method_25368() - 4;
                    if (finalX < 4) finalX = 4;
                }
                rightSide = false;
            }

            // Centers the panel on the screen background: bgH 166 and height 96 give baseY + 35; a
            // panel taller than the background aligns with its top, then the 4-pixel margins
            // apply.
            int finalY = baseY + Math.max(0, (bgH - this.method_25364()) / 2);
            if (finalY < 4) finalY = 4;
            if (finalY + this.method_25364() > screenHeight - 4) {
                finalY = screenHeight - this.method_25364() - 4;
                if (finalY < 4) finalY = 4;
            }

            this.method_46421(finalX);
            this.method_46419(finalY);
        } catch (Throwable t) {
            // don't crash rendering if mapping differs
        }
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // draw a simple box
        int left = this.method_46426();
        int top = this.method_46427();
        int right = left + this.method_25368();
        int bottom = top + this.method_25364();

        int bg = 0xAA2B2B2B;
        int border = 0xFF5F5F5F;
        // The fill covers the whole rectangle, then four 1-pixel strips are painted over its edges
        // as the border.
        ctx.method_25294(left, top, right, bottom, bg);
        ctx.method_25294(left, top, right, top + 1, border);
        ctx.method_25294(left, bottom - 1, right, bottom, border);
        ctx.method_25294(left, top, left + 1, bottom, border);
        ctx.method_25294(right - 1, top, right, bottom, border);

        // text lines
        class_327 tr = class_310.method_1551().field_1772;
        // Nine lines are drawn 10 pixels apart from top + 4, so the last starts at top + 84
        // whatever the panel height is.
        int lineY = top + 4;
        int textX = left + 6;

        // Values are read fresh on every frame with no caching here, so the box reflects whatever
        // StatsServiceFabric holds at draw time.
        ctx.method_51433(tr, "Race:  " + StatsServiceFabric.get().race, textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;
        ctx.method_51433(tr, "Class: " + StatsServiceFabric.get().clazz, textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;
        ctx.method_51433(tr, "Money: " + StatsServiceFabric.get().moneyDisplay, textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;

        // Playtime in seconds
        long playSec = StatsServiceFabric.get().playtimeSeconds;
        ctx.method_51433(tr, "Playtime: " + formatTime(playSec), textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;

        // PvE Kills
        int pveKills = StatsServiceFabric.get().pveKills;
        ctx.method_51433(tr, "PvE Kills: " + pveKills, textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;

        // PvP K/D: show K/D with KDR displayed
        int pvpK = StatsServiceFabric.get().pvpKills;
        int pvpD = StatsServiceFabric.get().pvpDeaths;
        double kdr = StatsServiceFabric.get().pvpKDR;
        // The ratio comes from pvpKDR rather than being computed from the kills and deaths shown;
        // %.2f rounds it, so 1.666 prints as 1.67.
        String pvpLine = String.format("PvP: %d/%d (KDR %.2f)", pvpK, pvpD, kdr);
        ctx.method_51433(tr, pvpLine, textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;

        // Environment deaths
        int env = StatsServiceFabric.get().environmentDeaths;
        ctx.method_51433(tr, "Env Deaths: " + env, textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;

        // Kills per-hour PvE / PvP
        double pveH = StatsServiceFabric.get().killsPerHourPVE;
        double pvpH = StatsServiceFabric.get().killsPerHourPVP;
        ctx.method_51433(tr, String.format("Kills/hr PvE: %.2f", pveH), textX, lineY, 0xFFFFFFFF, false);
        lineY += 10;
        ctx.method_51433(tr, String.format("Kills/hr PvP: %.2f", pvpH), textX, lineY, 0xFFFFFFFF, false);
    }

    // never consume clicks
    @Override
    public boolean method_25402(double mx, double my, int button) {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    // key releases are not consumed either
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    // char typed should not be consumed
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    @Override
    protected void method_47399(class_6382 builder) {
        // intentionally empty
    }

    public boolean isRightSide() { return rightSide; }

    /**
     * Set the visible state both in the instance and in the static cache.
     */
    public void setPanelVisible(boolean v) {
        // The static flag keeps the last chosen state beyond this instance; isPanelVisible reads
        // only the instance field.
        storedVisible = v;
        this.field_22764 = v;
    }

    public boolean isPanelVisible() { return this.field_22764; }

    public static boolean getStoredVisibility() { return storedVisible; }
    /**
     * Changes only the shared flag, not any existing panel's own field.
     */
    public static void setStoredVisibility(boolean v) { storedVisible = v; }

    // ---------- reflection helpers ----------
    private static int reflectInt(Object target, Class<?> clazzForField, String name, int fallback) {
        try {
            // getDeclaredField searches only clazzForField itself, not its superclasses; a missing
            // field, denied access or wrong type all return the fallback.
            Field f = clazzForField.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(target);
        } catch (Throwable t) {
            return fallback;
        }
    }

    /**
     * Try to find a no-arg method with the given name returning int on the object's class/superclasses.
     * Works with private methods too (setAccessible).
     */
    private static int invokeIntMethod(Object target, String methodName, int fallback) {
        // Walks from the runtime class up to Object; a method that is missing, throws or returns a
        // non-Integer is skipped and the search continues in the superclass.
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Method m = cls.getDeclaredMethod(methodName);
                m.setAccessible(true);
                Object val = m.invoke(target);
                if (val instanceof Integer result) return result;
            } catch (Throwable ignored) {
                // continue searching in superclass
            }
            cls = cls.getSuperclass();
        }
        return fallback;
    }

    private static String formatTime(long seconds) {
        // Negative input counts as zero. Example: 3725 gives 1 hour, (3725 % 3600) / 60 = 2
        // minutes and 3725 % 60 = 5 seconds, so "1h 2m 5s"; hours are not capped, so 90000 gives
        // "25h 0m 0s".
        if (seconds < 0) seconds = 0;
        long hours = seconds / 3600;
        long mins = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return String.format("%dh %dm %ds", hours, mins, secs);
    }
}
