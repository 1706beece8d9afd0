package net.minecraft;

/** Stand-in for a texture held by the texture manager. */
public abstract class class_1044 {
}
