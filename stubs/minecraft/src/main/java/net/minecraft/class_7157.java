package net.minecraft;

/** Stand-in for the registry access handed to command registration; the stand-in has no registries. */
public class class_7157 {
}
