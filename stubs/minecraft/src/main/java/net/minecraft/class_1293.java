package net.minecraft;

/** Stand-in for a status effect on a player. */
public record class_1293(String effect) {
}
