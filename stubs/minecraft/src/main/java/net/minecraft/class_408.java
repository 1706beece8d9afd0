package net.minecraft;

/**
 * Stand-in for the chat screen: an input field along the bottom; enter sends its text, a line
 * starting with "/" as a command, and closes the screen.
 */
public class class_408 extends class_437 {
    protected class_342 field_2382;
    private final String originalText;

    public class_408(String originalText) {
        super(class_2561.method_43470("Chat screen"));
        this.originalText = originalText;
    }

    @Override
    protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("chat"));
        field_2382.method_1852(originalText);
        method_37063(field_2382);
        method_25395(field_2382);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) {
            method_44056(field_2382.method_1882(), true);
            field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * addToHistory is ignored in this stub, while the game adds the sent text to the chat history
     * when it is true.
     */
    public void method_44056(String chatText, boolean addToHistory) {
        String message = chatText.trim();
        if (message.isEmpty() || field_22787.method_1562() == null) {
            return;
        }
        if (message.startsWith("/")) {
            field_22787.method_1562().method_45730(message.substring(1));
        } else {
            field_22787.method_1562().method_45729(message);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
