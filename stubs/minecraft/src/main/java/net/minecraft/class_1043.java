package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for a texture backed by an image, which it owns. */
public class class_1043 extends class_1044 {
    private final Supplier<String> name;
    private final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    /** Name, size and the colour of the skin's face pixel (8,8). */
    @Override
    public String toString() {
        return String.format("%s %dx%d, face #%06X", name.get(), image.method_4307(), image.method_4323(), image.rgb(8, 8) & 0xFFFFFF);
    }
}
