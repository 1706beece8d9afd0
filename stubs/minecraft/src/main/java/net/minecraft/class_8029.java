package net.minecraft;

/** Stand-in for a screen position. */
public record class_8029(int comp_1193, int comp_1194) {
}
