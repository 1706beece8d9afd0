package net.minecraft;

/** Stand-in for the draw context: instead of rendering, it prints each text, fill and skin head. */
public class class_332 {
    private final int width;

    public class_332(int width) {
        this.width = width;
    }

    public int method_51421() {
        return width;
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        System.out.printf("  text \"%s\" at (%d,%d) #%06X%n", text, x, y, color & 0xFFFFFF);
        return x + renderer.method_1727(text);
    }

    /**
     * Prints the corners as given, while the game swaps reversed corners before filling.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        System.out.printf("  fill (%d,%d)-(%d,%d) #%08X%n", x1, y1, x2, y2, color);
    }

    void drawHead(class_8685 textures, int x, int y, int size) {
        System.out.printf("  head %s at (%d,%d) size %d%n", textures.texture(), x, y, size);
    }
}
