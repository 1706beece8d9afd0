/*
 * Adds an InventoryMoneyPanel and a small "+"/"-" toggle to the player inventory screen. init
 * creates both once per screen instance, adds them to the screen's button list and applies the
 * visibility. The render hook repositions both at the start of every frame. They are placed
 * relative to the position method_64509 returns when it gives one, otherwise relative to the panel
 * or to the offsets read from class_465. Visibility is kept through InventoryMoneyPanel's stored
 * value, so a newly opened inventory starts in the state last chosen with the toggle.
 */
package com.solbeza.mod.fabric.mixin;

import com.solbeza.mod.fabric.ui.InventoryMoneyPanel;
import com.solbeza.mod.fabric.ui.ModeIconButton;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_507;
import net.minecraft.class_8029;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_490.class)
public abstract class MixinInventoryScreen {
    private InventoryMoneyPanel solbeza$moneyPanel;
    private ModeIconButton solbeza$statsToggleBtn;
    private class_507 solbeza$recipeBook;
    /**
     * The initializer runs when the screen object is built, so each new inventory screen starts
     * from the stored visibility.
     */
    private boolean solbeza$statsVisible = InventoryMoneyPanel.getStoredVisibility();

    /**
     * Bound to the target's own method_64509; every call here is wrapped because it may throw, and
     * null is then used as its result.
     */
    @Shadow protected abstract class_8029 method_64509();

    /**
     * The panel and toggle are created only while their fields are null. Every call adds them to
     * the screen, whose widgets were cleared before it (as on a resize), then repositions them and
     * reapplies visibility.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void solbeza$addStatsPanel(CallbackInfo ci) {
        try {
            class_490 self = (class_490)(Object)this;
            // The field is looked up only on class_490 by the name "recipeBook"; if that fails,
            // null is stored and later passed on to updatePosition.
            this.solbeza$recipeBook = (class_507) reflectObject(self, class_490.class, "recipeBook");

            if (this.solbeza$moneyPanel == null) {
                // The position given here is a placeholder, because updatePosition sets the real
                // one a few lines below and again on every frame.
                this.solbeza$moneyPanel = new InventoryMoneyPanel(0, 0, 160, 100);
            }
            // Failure to add the panel is ignored, and the toggle and positioning still run.
            try { Screens.getButtons((class_437)(Object)this).add(this.solbeza$moneyPanel); } catch (Throwable ignored) {}

            class_8029 recipeBtnPos = null;
            try { recipeBtnPos = this.method_64509(); } catch (Throwable ignored) {}
            this.solbeza$moneyPanel.updatePosition(self, this.solbeza$recipeBook, recipeBtnPos);

            if (this.solbeza$statsToggleBtn == null) {
                int btnW = 14;
                // The label shows the action a click will take: "-" while the panel is visible and
                // "+" while it is hidden.
                String label = this.solbeza$statsVisible ? "-" : "+";
                this.solbeza$statsToggleBtn = new ModeIconButton(
                        0, 0, btnW, label,
                        btn -> {
                            this.solbeza$statsVisible = !this.solbeza$statsVisible;
                            InventoryMoneyPanel.setStoredVisibility(this.solbeza$statsVisible);
                            if (this.solbeza$moneyPanel != null) this.solbeza$moneyPanel.setPanelVisible(this.solbeza$statsVisible);
                            btn.setLabel(this.solbeza$statsVisible ? "-" : "+");
                        }
                );
            }
            try { Screens.getButtons((class_437)(Object)this).add(this.solbeza$statsToggleBtn); } catch (Throwable ignored) {}
            // The current flag is stored and applied on every init, so the panel matches the field
            // even after widgets were rebuilt.
            InventoryMoneyPanel.setStoredVisibility(this.solbeza$statsVisible);
            this.solbeza$moneyPanel.setPanelVisible(this.solbeza$statsVisible);
            solbeza$updateTogglePosition(self);
        } catch (Throwable ignored) {}
    }

    @Inject(method = "drawForeground", at = @At("TAIL"))
    private void solbeza$drawMoneyUnderCrafting(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
        try {
            class_490 self = (class_490)(Object)this;
            int x = reflectInt(self, class_465.class, "field_2776", 0);
            int y = reflectInt(self, class_465.class, "field_2800", 0);

            int cx = x + 98;
            int cy = y + 18;
            int ch = 36;
            int top = cy + ch + 6;
        } catch (Throwable ignored) {}
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void solbeza$repositionPanelHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        try {
            class_490 self = (class_490)(Object)this;
            // Retries the recipeBook lookup for the case where init could not read it.
            if (this.solbeza$recipeBook == null) {
                this.solbeza$recipeBook = (class_507) reflectObject(self, class_490.class, "recipeBook");
            }
            class_8029 recipeBtnPos = null;
            try { recipeBtnPos = this.method_64509(); } catch (Throwable ignored) {}
            if (this.solbeza$moneyPanel != null) this.solbeza$moneyPanel.updatePosition(self, this.solbeza$recipeBook, recipeBtnPos);
            solbeza$updateTogglePosition(self);
        } catch (Throwable ignored) {}
    }

    /**
     * Reads only a field declared on owner itself, not on its superclasses, and returns def if the
     * field is missing or cannot be read.
     */
    private static int reflectInt(Object instance, Class<?> owner, String field, int def) {
        try { Field f = owner.getDeclaredField(field); f.setAccessible(true); return f.getInt(instance); } catch (Throwable t) { return def; }
    }

    private static Object reflectObject(Object instance, Class<?> owner, String field) {
        try { Field f = owner.getDeclaredField(field); f.setAccessible(true); return f.get(instance); } catch (Throwable t) { return null; }
    }

    /**
     * Unlike reflectInt, this searches the runtime class and then each superclass, sets the first
     * match and returns; if no class has the field, nothing changes.
     */
    private static void setIfPresentDeep(Object instance, String field, int value) {
        Class<?> cur = instance.getClass();
        while (cur != null) {
            try { Field f = cur.getDeclaredField(field); f.setAccessible(true); f.setInt(instance, value); return; } catch (Throwable ignored) { cur = cur.getSuperclass(); }
        }
    }

    /**
     * The position comes from one of three sources, in order of preference: the recipe button,
     * then the panel's corner, then the offsets read from class_465.
     */
    private void solbeza$updateTogglePosition(class_490 self) {
        try {
            if (this.solbeza$statsToggleBtn == null) return;
            class_8029 recipeBtnPos = null;
            try { recipeBtnPos = this.method_64509(); } catch (Throwable ignored) {}
            int bx, by;
            if (recipeBtnPos != null) {
                int recipeBtnW = 20, recipeBtnH = 18; int gap = 30;
                // With the recipe button at (100, 60) and a toggle 14 high: bx = 100 + 20 + 30 =
                // 150 and by = 60 + (18 - 14) / 2 = 62.
                bx = recipeBtnPos.comp_1193() + recipeBtnW + gap;
                by = recipeBtnPos.comp_1194() + (recipeBtnH - this.solbeza$statsToggleBtn.method_25364()) / 2;
            } else if (this.solbeza$moneyPanel != null) {
                // This keeps the toggle inside the panel's top-right corner with a 2 px margin.
                bx = this.solbeza$moneyPanel.method_46426() + this.solbeza$moneyPanel.method_25368() - this.solbeza$statsToggleBtn.method_25368() - 2;
                by = this.solbeza$moneyPanel.method_46427() + 2;
            } else {
                // With every read failing, the defaults give x = 0, y = 0 and width 176, so bx =
                // 182 and by = 2.
                int x = reflectInt(self, class_465.class, "field_2776", 0);
                int y = reflectInt(self, class_465.class, "field_2800", 0);
                int bgW = reflectInt(self, class_465.class, "field_2792", 176);
                bx = x + bgW + 6;
                by = y + 2;
            }
            // When the setter throws, the "x" and "y" fields are set through the superclass search
            // instead.
            try { this.solbeza$statsToggleBtn.method_46421(bx); } catch (Throwable ignored) { setIfPresentDeep(this.solbeza$statsToggleBtn, "x", bx); }
            try { this.solbeza$statsToggleBtn.method_46419(by); } catch (Throwable ignored) { setIfPresentDeep(this.solbeza$statsToggleBtn, "y", by); }
            this.solbeza$statsToggleBtn.field_22763 = true; this.solbeza$statsToggleBtn.field_22764 = true;
        } catch (Throwable ignored) {}
    }
}
