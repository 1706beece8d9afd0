package net.minecraft;

/** Stand-in for the text renderer: every character is 6 pixels wide, 9 high. */
public class class_327 {
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
