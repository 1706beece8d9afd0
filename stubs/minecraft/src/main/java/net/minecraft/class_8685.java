package net.minecraft;

/** Stand-in for a player's skin textures: the skin texture identifier. */
public record class_8685(class_2960 texture) {
}
