package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for a texture backed by an image of a given size. */
public class class_1043 extends class_1044 {
    private final Supplier<String> name;
    private final int width;
    private final int height;

    public class_1043(Supplier<String> name, int width, int height, boolean useMipmaps) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return name.get() + " " + width + "x" + height;
    }
}
