package net.minecraft;

/** Stand-in for the player skin drawer. */
public final class class_7532 {
    private class_7532() {
    }

    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
        context.drawHead(textures, x, y, size);
    }
}
