package net.minecraft;

/** Stand-in for the game options. */
public class class_315 {
    /** Whether the HUD is hidden (the F1 key). */
    public boolean field_1842;
}
