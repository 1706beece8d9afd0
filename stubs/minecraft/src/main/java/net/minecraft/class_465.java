package net.minecraft;

/** Stand-in for a container screen: a background of a given size, centred, then its foreground. */
public abstract class class_465<T> extends class_437 {
    protected int backgroundWidth = 176;
    protected int backgroundHeight = 166;
    protected int x;
    protected int y;

    protected class_465(class_2561 title) {
        super(title);
    }

    @Override
    protected void method_25426() {
        x = (field_22789 - backgroundWidth) / 2;
        y = (field_22790 - backgroundHeight) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + backgroundWidth, y + backgroundHeight, 0xFFC6C6C6);
        super.method_25394(context, mouseX, mouseY, delta);
        method_2388(context, mouseX, mouseY);
    }

    protected abstract void method_2388(class_332 context, int mouseX, int mouseY);
}
