package com.solbeza.mod.fabric.ui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * Small square button that shows a short label and runs its press action on a left click inside
 * it.
 */
public class ModeIconButton extends class_339 {

    private final Consumer<ModeIconButton> onPress;
    private String label;

    public ModeIconButton(int x, int y, int size, String label, Consumer<ModeIconButton> onPress) {
        super(x, y, size, size, class_2561.method_43470(label));
        this.label = label;
        this.onPress = onPress;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = this.method_46426();
        int top = this.method_46427();
        int right = left + this.method_25368();
        int bottom = top + this.method_25364();

        ctx.method_25294(left, top, right, bottom, 0xAA2B2B2B);
        ctx.method_25294(left, top, right, top + 1, 0xFF5F5F5F);
        ctx.method_25294(left, bottom - 1, right, bottom, 0xFF5F5F5F);

        // The label is centred; a renderer line is 8px high.
        class_327 tr = class_310.method_1551().field_1772;
        int textX = left + (this.method_25368() - tr.method_1727(label)) / 2;
        int textY = top + (this.method_25364() - 8) / 2;
        ctx.method_51433(tr, label, textX, textY, 0xFFFFFFFF, false);
    }

    // The widget calls this for a left click inside it while active and visible.
    @Override
    public void method_25348(double mx, double my) {
        onPress.accept(this);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        // intentionally empty
    }
}
