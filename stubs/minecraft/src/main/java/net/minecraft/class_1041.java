package net.minecraft;

/** Stand-in for the game window: 854x480 at GUI scale 2 until it is resized; sizes are scaled. */
public class class_1041 {
    private int width = 427;
    private int height = 240;

    public int method_4486() {
        return width;
    }

    public int method_4502() {
        return height;
    }

    void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
