/*
 * Adds a chat-mode button to the left of the chat input that shows the current
 * ChatModeButtonsFabric mode as "c", "g" or "*". A click cycles the mode, relabels the button,
 * refocuses the input and recolors its text orange, green or white; when prefixOnSend is off, it
 * also rewrites the input's prefix. init finds the input, moves and narrows it to make room, and
 * stores the button's bounds. The mouseClicked hook tests those bounds before the screen handles
 * the click, so a left click on the button is consumed there.
 */
package com.solbeza.mod.fabric.mixin;

import com.solbeza.mod.fabric.ChatModeButtonsFabric;
import com.solbeza.mod.fabric.config.SolbezaConfig;
import com.solbeza.mod.fabric.ui.ModeIconButton;

import java.lang.reflect.Field;

import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class MixinChatScreen extends class_437 {
    /**
     * Needed only so the class compiles against its superclass; Mixin does not merge a mixin's
     * constructor into the target class.
     */
    protected MixinChatScreen() { super(null); }

    private ModeIconButton solbeza$chatModeBtn;
    /**
     * These stay zero until init runs; a size of zero makes the click hook return before
     * hit-testing.
     */
    private int solbeza$btnX, solbeza$btnY, solbeza$btnSize;
    /**
     * Kept after init so both click paths can reach the input without searching for it again.
     */
    private class_342 solbeza$inputRef;

    @Inject(method = "init", at = @At("TAIL"))
    private void solbeza$addChatModeButton(CallbackInfo ci) {
        try {
            class_342 input = findChatInput((class_408)(Object)this);
            this.solbeza$inputRef = input;
            // Without prefixOnSend, an empty chat starts with the mode's prefix, as after a click.
            if (input != null && !SolbezaConfig.prefixOnSend && input.method_1882().isEmpty()) ChatModeButtonsFabric.applyPrefixToInput(input, ChatModeButtonsFabric.getMode());

            int pad = 6;

            // With no input found, the button is placed as if a field 18 high sat 22 above the
            // bottom of the screen.
            int baseY = (input != null) ? input.method_46427() : (this.field_22790 - 22);
            int hIn = (input != null) ? input.method_25364() : 18;
            // The button size is clamped to 12–16: an input 20 high gives min(16, 16) = 16, while
            // one 14 high gives max(12, 10) = 12.
            int btnSize = Math.max(12, Math.min(16, hIn - 4));
            int btnX = pad;
            // This centres the button on the input and raises it one pixel: with baseY 200, hIn 20
            // and size 16, btnY = 200 + 2 - 1 = 201.
            int btnY = baseY + (hIn - btnSize) / 2 - 1;
            this.solbeza$btnX = btnX;
            this.solbeza$btnY = btnY;
            this.solbeza$btnSize = btnSize;

            // The click action follows the same steps as the mouseClicked hook, so the mode cycles
            // the same way whichever path handles the click.
            this.solbeza$chatModeBtn = new ModeIconButton(
                    btnX, btnY, btnSize,
                    symbol(ChatModeButtonsFabric.getMode()),
                    btn -> {
                        ChatModeButtonsFabric.cycleMode();
                        btn.setLabel(symbol(ChatModeButtonsFabric.getMode()));
                        if (this.solbeza$inputRef != null) {
                            if (!SolbezaConfig.prefixOnSend) ChatModeButtonsFabric.applyPrefixToInput(this.solbeza$inputRef, ChatModeButtonsFabric.getMode());
                            this.solbeza$inputRef.method_25365(true);
                            updateInputColorByMode();
                        }
                    }
            );
            this.method_37063(this.solbeza$chatModeBtn);

            if (input != null) {
                try {
                    int origX = input.method_46426();
                    int origW = input.method_25368();

                    // With a 16 px button, newX = 6 + 16 + 4 = 26. An input starting at x 4 shifts
                    // by 22, so a width of 300 becomes 278, and the width never drops below 20.
                    int newX = pad + btnSize + 4;   // un poco más de aire
                    // If the input already starts at or right of newX, the shift is 0 and the
                    // input is left as it is.
                    int shift = Math.max(0, newX - origX);

                    if (shift > 0) {
                        try {
                            input.method_46421(origX + shift);
                        } catch (Throwable t) {
                            // If method_46421 throws, the field named "x" is set reflectively
                            // instead; the width below falls back to a "width" field the same way.
                            setIntDeep(input, "x", origX + shift);
                        }
                        int newW = Math.max(20, origW - shift);
                        try {
                            input.method_25358(newW);
                        } catch (Throwable t) {
                            setIntDeep(input, "width", newW);
                        }
                    }
                    updateInputColorByMode();
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Runs at HEAD with cancellable set, so setReturnValue(true) ends the screen's own click
     * handling for clicks on the button.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void solbeza$handleChatModeClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        try {
            // Only button 0 is handled here; every other button passes through to the screen.
            if (button != 0) return;
            int x = this.solbeza$btnX, y = this.solbeza$btnY, s = this.solbeza$btnSize;
            if (s <= 0) return;
            // The bounds are half-open: with x 6 and size 16, a click counts for 6 ≤ mouseX < 22,
            // and the same rule applies vertically.
            if (mouseX >= x && mouseX < x + s && mouseY >= y && mouseY < y + s) {
                ChatModeButtonsFabric.cycleMode();
                if (this.solbeza$chatModeBtn != null) {
                    this.solbeza$chatModeBtn.setLabel(symbol(ChatModeButtonsFabric.getMode()));
                }
                if (this.solbeza$inputRef != null) {
                    if (!SolbezaConfig.prefixOnSend) ChatModeButtonsFabric.applyPrefixToInput(this.solbeza$inputRef, ChatModeButtonsFabric.getMode());
                    this.solbeza$inputRef.method_25365(true);
                    updateInputColorByMode();
                }
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Walks from the runtime class up through its superclasses and sets the first declared field
     * with that name. A lookup or setInt failure moves on to the superclass, and if no class has a
     * usable field the method returns without changing anything.
     */
    private static void setIntDeep(Object instance, String fieldName, int value) {
        Class<?> cur = instance.getClass();
        while (cur != null) {
            try {
                Field f = cur.getDeclaredField(fieldName);
                f.setAccessible(true);
                f.setInt(instance, value);
                return;
            } catch (Throwable ignored) {
                cur = cur.getSuperclass();
            }
        }
    }

    /**
     * The same ARGB color is passed to both method_1868 and method_1860. Each call is wrapped on
     * its own, so one throwing does not stop the other.
     */
    private void updateInputColorByMode() {
        try {
            if (this.solbeza$inputRef == null) {
                return;
            }
            int argb;
            switch (ChatModeButtonsFabric.getMode()) {
                case CLAN -> argb = 0xFFFFA500; // naranja
                case GROUP -> argb = 0xFF55FF55; // verde
                case GENERAL -> argb = 0xFFFFFFFF; // blanco
                default -> argb = 0xFFFFFFFF;
            }
            try {
                this.solbeza$inputRef.method_1868(argb);
            } catch (Throwable ignored) {}
            try {
                this.solbeza$inputRef.method_1860(argb);
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    /**
     * Because this switch expression has no default, adding a ChatMode constant without a case
     * here stops compilation.
     */
    private static String symbol(ChatModeButtonsFabric.ChatMode mode) {
        return switch (mode) {
            case CLAN -> "c";
            case GROUP -> "g";
            case GENERAL -> "*";
        };
    }

    /**
     * Returns the first class_342 among the screen's children. Failing that, it scans only the
     * fields declared on the screen's own runtime class, not its superclasses, and returns null if
     * neither search finds one.
     */
    private static class_342 findChatInput(class_408 screen) {
        try {
            for (Object e : screen.method_25396()) {
                if (e instanceof class_342 input) return input;
            }
        } catch (Throwable ignored) {}
        try {
            Class<?> cur = screen.getClass();
            for (Field f : cur.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    Object val = f.get(screen);
                    if (val instanceof class_342 input) return input;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static void applyPrefixToInputSafe(class_342 input) {
        try {
            ChatModeButtonsFabric.ChatMode mode = ChatModeButtonsFabric.getMode();
            String desired = switch (mode) {
                case CLAN -> "/c ";
                case GROUP -> "/g ";
                case GENERAL -> "* ";
            };
            String cur = input.method_1882();
            if (cur == null) cur = "";
            String stripped = cur;
            String[] candidates = new String[] { "* ", "/c ", "c ", "/g ", "g ", "C ", "G ", "/C ", "/G " };
            for (String cand : candidates) {
                if (stripped.startsWith(cand)) {
                    stripped = stripped.substring(cand.length());
                    break;
                }
            }
            input.method_1852(desired + stripped);
            try {
                input.method_1872(false);
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }
}
