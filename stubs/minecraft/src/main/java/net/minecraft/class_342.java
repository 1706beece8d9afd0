package net.minecraft;

/** Stand-in for a text field: typed characters are appended, backspace removes the last one. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int editableColor = 0xE0E0E0;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text;
    }

    /** Focus moves only with clicks here, so there is nothing to lock. */
    public void method_1872(boolean focusUnlocked) {
    }

    public void method_1868(int color) {
        this.editableColor = color;
    }

    /** Fields here are always editable, so this colour is never drawn. */
    public void method_1860(int color) {
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370()) {
            return false;
        }
        text += chr;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != 259 || text.isEmpty()) {
            return false;
        }
        text = text.substring(0, text.length() - 1);
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(textRenderer, text, x + 4, y + (height - 8) / 2, editableColor, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
