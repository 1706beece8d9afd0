package com.solbeza.installer.nbt;

/**
 * Type-tagged NBT value wrapper.
 */
public record TagValue(byte type, Object value) {
}
