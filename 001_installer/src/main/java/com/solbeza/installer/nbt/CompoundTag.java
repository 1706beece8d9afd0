/*
 * Holds named tag values in an insertion-ordered map, so a compound passed back through the writer
 * lists its entries in the order they were read or first added. Typed put helpers attach the
 * matching type id, and typed getters unwrap values by checking that id.
 */
package com.solbeza.installer.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mutable compound tag keeping its entries in insertion order.
 * Type ids: 1 = byte, 8 = string, 9 = list, 10 = compound.
 */
public final class CompoundTag {

    /**
     * LinkedHashMap keeps a key's first position when put overwrites it, so replacing a value does
     * not move the entry in the written output.
     */
    private final Map<String, TagValue> entries = new LinkedHashMap<>();

    public void put(String key, TagValue value) {
        entries.put(key, value);
    }

    public void putString(String key, String value) {
        put(key, new TagValue((byte) 8, value));
    }

    public void putByte(String key, byte value) {
        put(key, new TagValue((byte) 1, value));
    }

    public void putList(String key, ListTag value) {
        put(key, new TagValue((byte) 9, value));
    }

    public TagValue get(String key) {
        return entries.get(key);
    }

    public String getString(String key) {
        TagValue value = entries.get(key);
        // A key holding a value of another type id returns null just as a missing key does, so
        // callers cannot tell the two apart; the other typed getters follow the same rule.
        if (value == null || value.type() != 8) {
            return null;
        }
        return (String) value.value();
    }

    public Byte getByte(String key) {
        TagValue value = entries.get(key);
        if (value == null || value.type() != 1) {
            return null;
        }
        return (Byte) value.value();
    }

    public ListTag getList(String key) {
        TagValue value = entries.get(key);
        if (value == null || value.type() != 9) {
            return null;
        }
        return (ListTag) value.value();
    }

    public CompoundTag getCompound(String key) {
        TagValue value = entries.get(key);
        if (value == null || value.type() != 10) {
            return null;
        }
        return (CompoundTag) value.value();
    }

    /**
     * Returns the live map, not a copy; the writer iterates it directly, so changes made through
     * it, null values included, appear in the next write.
     */
    public Map<String, TagValue> entries() {
        return entries;
    }
}
