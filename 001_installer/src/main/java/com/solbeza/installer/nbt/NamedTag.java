package com.solbeza.installer.nbt;

/**
 * Root compound with its root name string.
 */
public record NamedTag(String name, CompoundTag tag) {
}
