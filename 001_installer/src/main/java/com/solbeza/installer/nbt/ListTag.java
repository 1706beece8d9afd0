/*
 * An NBT list whose element type id is fixed at construction, with each insertion path checking
 * elements against it, so the single type byte written for the list matches every element's id.
 * Compound helpers wrap or unwrap CompoundTag values for lists of type 10, and they throw, do
 * nothing or return empty for other lists.
 */
package com.solbeza.installer.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * NBT list container. Type id 10 marks compound elements.
 */
public final class ListTag {

    private final byte elementType;
    private final List<TagValue> elements = new ArrayList<>();

    public ListTag(byte elementType) {
        this.elementType = elementType;
    }

    public byte elementType() {
        return elementType;
    }

    public List<TagValue> elements() {
        // Read-only view over the live backing list: later adds or removals show through it, while
        // mutating it throws UnsupportedOperationException.
        return Collections.unmodifiableList(elements);
    }

    public void add(TagValue value) {
        // Only the type id is compared, not the class of the wrapped object.
        if (value.type() != elementType) {
            throw new IllegalArgumentException("List expects elements of type " + elementType
                    + ", got " + value.type());
        }
        elements.add(value);
    }

    public void addCompound(CompoundTag compound) {
        if (elementType != 10) {
            throw new IllegalStateException("List is not a compound list");
        }
        elements.add(new TagValue((byte) 10, compound));
    }

    public void addCompound(int index, CompoundTag compound) {
        if (elementType != 10) {
            throw new IllegalStateException("List is not a compound list");
        }
        // The index follows List.add rules: 0 inserts at the front, size() appends, and anything
        // outside that range throws IndexOutOfBoundsException.
        elements.add(index, new TagValue((byte) 10, compound));
    }

    public void removeCompoundsIf(Predicate<CompoundTag> predicate) {
        if (elementType != 10) {
            // Lists of another element type are left untouched rather than throwing, unlike
            // addCompound.
            return;
        }
        Iterator<TagValue> iterator = elements.iterator();
        while (iterator.hasNext()) {
            TagValue value = iterator.next();
            CompoundTag compound = (CompoundTag) value.value();
            if (predicate.test(compound)) {
                // Removing through the iterator avoids ConcurrentModificationException while
                // deleting during the scan.
                iterator.remove();
            }
        }
    }

    public Iterable<CompoundTag> compounds() {
        if (elementType != 10) {
            return List.of();
        }
        // Snapshot of the current elements: later adds or removals on the list do not change it,
        // but the CompoundTag objects are shared, so editing one edits the list's entry.
        List<CompoundTag> compounds = new ArrayList<>(elements.size());
        for (TagValue value : elements) {
            compounds.add((CompoundTag) value.value());
        }
        return compounds;
    }
}
