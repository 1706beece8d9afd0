package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for a button: a labelled box that runs its press action when clicked. */
public class class_4185 extends class_339 {
    private final Consumer<class_4185> onPress;

    public class_4185(int x, int y, int width, int height, class_2561 message, Consumer<class_4185> onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        onPress.accept(this);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 renderer = class_310.method_1551().field_1772;
        // The game draws a textured button sprite; this stub fills a plain grey box.
        context.method_25294(x, y, x + width, y + height, 0xFF6F6F6F);
        String label = message.getString();
        context.method_51433(renderer, label, x + (width - renderer.method_1727(label)) / 2, y + (height - 8) / 2, 0xFFFFFF, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
