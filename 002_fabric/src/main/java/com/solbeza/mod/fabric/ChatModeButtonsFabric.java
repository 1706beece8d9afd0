/*
 * Keeps one chat mode, cycled GENERAL, CLAN, GROUP, shows it as a HUD label, and rewrites a
 * class_342 input so its text starts with that mode's command. The mode lives in a single
 * AtomicReference: getMode reads it and cycleMode advances it, so the HUD callback registered by
 * init and outside callers such as ChatSendHook see the same value. applyPrefixToInput first
 * strips one recognised prefix and then prepends the command, so switching modes replaces the
 * prefix instead of stacking them.
 */
package com.solbeza.mod.fabric;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_9779;

public class ChatModeButtonsFabric {
    private static final class_310 client = class_310.method_1551();

    public enum ChatMode { GENERAL, CLAN, GROUP }

    /**
     * Starts at GENERAL and is shared by every caller of getMode and cycleMode.
     */
    private static final AtomicReference<ChatMode> currentMode = new AtomicReference<>(ChatMode.GENERAL);

    public static ChatMode getMode() { return currentMode.get(); }

    /**
     * Moves one step round a fixed ring, GENERAL to CLAN to GROUP and back to GENERAL;
     * updateAndGet makes the read and replace atomic, so two concurrent calls each advance one
     * step.
     */
    public static void cycleMode() {
        currentMode.updateAndGet(m -> switch (m) {
            case GENERAL -> ChatMode.CLAN;
            case CLAN -> ChatMode.GROUP;
            case GROUP -> ChatMode.GENERAL;
        });
    }

    public static void init() {
        // Render the current mode label on every HUD frame
        HudRenderCallback.EVENT.register((class_332 drawContext, class_9779 tickDelta) -> {
            // Any Throwable from drawing is swallowed, so a failing frame only loses the label
            // instead of escaping the render callback.
            try {
                class_327 tr = client.field_1772;
                // Drawn at fixed screen position (10, 25) in white without shadow, for example
                // "Mode: Clan (/c)" after one cycleMode call from GENERAL.
                drawContext.method_51439(tr, class_2561.method_43470("Mode: " + modeLabel(getMode())), 10, 25, 0xFFFFFF, false);
            } catch (Throwable ignored) {}
        });
    }

    private static String modeLabel(ChatMode mode) {
        return switch (mode) {
            case GENERAL -> "General";
            case CLAN -> "Clan (/c)";
            case GROUP -> "Group (/g)";
        };
    }

    /**
     * GENERAL maps to an empty string, which applyPrefixToInput treats as no prefix at all.
     */
    private static String modeCommand(ChatMode mode) {
        return switch (mode) {
            case GENERAL -> "";
            case CLAN -> "/c";
            case GROUP -> "/g";
        };
    }

    /**
     * Checked in order against the lowercased text and the first match wins; each entry ends in a
     * space, so a word like "clan" is not taken as the "c " prefix.
     */
    private static final String[] KNOWN_PREFIXES = new String[] { "* ", "c ", "g ", "/c ", "/g " };

    public static void applyPrefixToInput(class_342 input, ChatMode mode) {
        try {
            String text = input.method_1882();
            if (text == null)
                text = "";
            String normalized = stripKnownPrefix(text);
            // Whitespace left after stripping is removed, so "/c   hi" becomes "hi" before the new
            // command is added.
            normalized = normalized.replaceFirst("^\\s+", "");
            String command = modeCommand(mode);
            String newText;
            // For mode GROUP and text "c hello" the result is "/g hello"; an empty input becomes
            // "/g " so typing continues after the command; GENERAL leaves just the stripped text.
            if (command.isEmpty()) {
                newText = normalized;
            } else if (normalized.isEmpty()) {
                newText = command + " ";
            } else {
                newText = command + " " + normalized;
            }
            input.method_1852(newText);
            try {
                // Has its own catch, so a failure here leaves the text already written by
                // method_1852 in place.
                input.method_1872(false);
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
    }

    private static String stripKnownPrefix(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String p : KNOWN_PREFIXES) {
            if (lower.startsWith(p)) {
                // Cuts by prefix length from the original text rather than the lowercased copy, so
                // the rest keeps its case; only one prefix is removed, so "c /g x" becomes "/g x".
                return text.substring(p.length());
            }
        }
        return text;
    }

    private static class_342 findChatInput(class_408 screen) {
        try {
            for (Object child : screen.method_25396()) {
                if (child instanceof class_342 tf)
                    return tf;
            }
        } catch (Throwable ignored) {
        }

        try {
            Field[] fields = screen.getClass().getDeclaredFields();
            for (Field f : fields) {
                try {
                    f.setAccessible(true);
                    Object v = f.get(screen);
                    if (v instanceof class_342 tf)
                        return tf;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }
}
