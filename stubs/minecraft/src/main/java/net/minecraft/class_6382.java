package net.minecraft;

/** Stand-in for the narration builder that widgets fill; the stand-in game narrates nothing. */
public interface class_6382 {
}
