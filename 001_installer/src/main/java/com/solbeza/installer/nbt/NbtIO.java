/*
 * Reads and writes NBT trees. Reading unwraps gzip when possible, checks the root compound header,
 * then recurses through readCompound and readPayload while counting depth, so nesting beyond
 * MAX_DEPTH fails. Writing emits the same root header and walks CompoundTag and ListTag through
 * writeCompound and writePayload. Named entries carry a type byte and name before their payload,
 * while list elements carry bare payloads because the list header states their type once. Strings
 * use a two-byte unsigned length followed by UTF-8 bytes in both directions.
 */
package com.solbeza.installer.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * NBT reader/writer. Reads gzip-compressed files and falls back to uncompressed ones;
 * always writes uncompressed, the form in which the game reads servers.dat.
 */
public final class NbtIO {

    /** Maximum nesting depth of compounds and lists defined by the NBT format. */
    private static final int MAX_DEPTH = 512;

    /** Initial capacity for int/long arrays; they grow as data is actually read. */
    private static final int INITIAL_ARRAY_CAPACITY = 1024;

    private NbtIO() {
    }

    public static NamedTag read(Path file) throws IOException {
        // The GZIPInputStream constructor reads the gzip header, so a non-gzip file throws here
        // and the uncompressed retry runs; any other IOException while parsing gzip data, such as
        // a truncated file, also triggers the retry.
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file));
             DataInputStream data = new DataInputStream(in)) {
            return readCompoundRoot(data);
        } catch (IOException e) {
            try (DataInputStream data = new DataInputStream(Files.newInputStream(file))) {
                return readCompoundRoot(data);
            } catch (IOException fallbackError) {
                // If both attempts fail, the plain-read error is thrown with the gzip error
                // attached as suppressed, keeping both causes visible.
                fallbackError.addSuppressed(e);
                throw fallbackError;
            }
        }
    }

    public static void write(Path file, NamedTag root) throws IOException {
        try (OutputStream out = Files.newOutputStream(file);
             DataOutputStream data = new DataOutputStream(out)) {
            // Root header: compound type 10, the root name, then the compound body, which ends
            // with the 0 marker.
            data.writeByte(10);
            writeString(data, root.name());
            writeCompound(data, root.tag());
        }
    }

    private static NamedTag readCompoundRoot(DataInputStream data) throws IOException {
        byte rootType = data.readByte();
        if (rootType != 10) {
            throw new IOException("Root tag is not a compound: " + rootType);
        }
        String name = readString(data);
        // The root body starts at depth 0 and each nested level adds one; for example, root to
        // list to compound element reaches depth 2, and depth 513 throws.
        CompoundTag compound = readCompound(data, 0);
        return new NamedTag(name, compound);
    }

    private static void checkDepth(int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT nesting depth exceeds " + MAX_DEPTH);
        }
    }

    private static int checkLength(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Negative array length in NBT: " + length);
        }
        return length;
    }

    private static CompoundTag readCompound(DataInputStream data, int depth) throws IOException {
        checkDepth(depth);
        CompoundTag compound = new CompoundTag();
        while (true) {
            byte type;
            try {
                type = data.readByte();
            } catch (EOFException eof) {
                // Wrapping the EOF reports that the stream ended before a compound's 0 end marker.
                throw new IOException("Unexpected end of NBT stream inside compound", eof);
            }
            // Type 0 is the end-of-compound marker
            if (type == 0) {
                return compound;
            }
            String name = readString(data);
            // Entries pass depth+1 into the payload, and a compound payload hands that depth
            // unchanged to readCompound, so each nested compound counts once.
            TagValue value = readPayload(data, type, depth + 1);
            compound.put(name, value);
        }
    }

    private static TagValue readPayload(DataInputStream data, byte type, int depth) throws IOException {
        return switch (type) {
            case 1 -> new TagValue(type, data.readByte());
            case 2 -> new TagValue(type, data.readShort());
            case 3 -> new TagValue(type, data.readInt());
            case 4 -> new TagValue(type, data.readLong());
            case 5 -> new TagValue(type, data.readFloat());
            case 6 -> new TagValue(type, data.readDouble());
            case 7 -> {
                int length = checkLength(data.readInt());
                // readNBytes returns fewer bytes at end of stream instead of throwing, hence the
                // length check.
                byte[] bytes = data.readNBytes(length);
                if (bytes.length != length) {
                    throw new IOException("Unexpected EOF in byte array");
                }
                yield new TagValue(type, bytes);
            }
            case 8 -> new TagValue(type, readString(data));
            case 9 -> {
                // A list is checked at its own depth and passes depth+1 to its elements, so a list
                // of lists costs one level per list.
                checkDepth(depth);
                byte elementType = data.readByte();
                int length = data.readInt();
                ListTag list = new ListTag(elementType);
                for (int i = 0; i < length; i++) {
                    // Elements are read as bare payloads of the list's element type, and
                    // ListTag.add accepts each one because every TagValue is built with that same
                    // type.
                    list.add(readPayload(data, elementType, depth + 1));
                }
                yield new TagValue(type, list);
            }
            case 10 -> new TagValue(type, readCompound(data, depth));
            case 11 -> {
                int length = checkLength(data.readInt());
                // The array starts at most 1024 slots long and doubles as values arrive, capped at
                // the declared length, so a huge bogus length fails on EOF before a large array is
                // allocated; for length 3000 it grows 1024 to 2048 to 3000.
                int[] ints = new int[Math.min(length, INITIAL_ARRAY_CAPACITY)];
                for (int i = 0; i < length; i++) {
                    if (i == ints.length) {
                        // Doubling in long arithmetic keeps ints.length * 2 from overflowing
                        // before the cap is applied.
                        ints = Arrays.copyOf(ints, (int) Math.min(length, ints.length * 2L));
                    }
                    ints[i] = data.readInt();
                }
                yield new TagValue(type, ints);
            }
            case 12 -> {
                int length = checkLength(data.readInt());
                // Same growth scheme as the int array, with 8-byte elements.
                long[] longs = new long[Math.min(length, INITIAL_ARRAY_CAPACITY)];
                for (int i = 0; i < length; i++) {
                    if (i == longs.length) {
                        longs = Arrays.copyOf(longs, (int) Math.min(length, longs.length * 2L));
                    }
                    longs[i] = data.readLong();
                }
                yield new TagValue(type, longs);
            }
            // Unknown ids abort the read, including 0 as a list element type with a nonzero count.
            default -> throw new IOException("Unsupported tag type: " + type);
        };
    }

    private static void writeCompound(DataOutputStream data, CompoundTag compound) throws IOException {
        for (Map.Entry<String, TagValue> entry : compound.entries().entrySet()) {
            TagValue value = entry.getValue();
            // put accepts null values; these are skipped entirely, so the key is absent from the
            // output.
            if (value == null) {
                continue;
            }
            data.writeByte(value.type());
            writeString(data, entry.getKey());
            writePayload(data, value);
        }
        // This end marker is what readCompound stops on.
        data.writeByte(0);
    }

    private static void writePayload(DataOutputStream data, TagValue value) throws IOException {
        switch (value.type()) {
            case 1 -> data.writeByte(((Byte) value.value()).byteValue());
            case 2 -> data.writeShort(((Short) value.value()).shortValue());
            case 3 -> data.writeInt((Integer) value.value());
            case 4 -> data.writeLong((Long) value.value());
            case 5 -> data.writeFloat((Float) value.value());
            case 6 -> data.writeDouble((Double) value.value());
            case 7 -> {
                byte[] bytes = (byte[]) value.value();
                data.writeInt(bytes.length);
                data.write(bytes);
            }
            case 8 -> writeString(data, (String) value.value());
            case 9 -> {
                ListTag list = (ListTag) value.value();
                data.writeByte(list.elementType());
                List<TagValue> elements = new ArrayList<>(list.elements());
                data.writeInt(elements.size());
                // Element payloads are written without type bytes or names, matching how
                // readPayload reads lists back.
                for (TagValue element : elements) {
                    writePayload(data, element);
                }
            }
            case 10 -> writeCompound(data, (CompoundTag) value.value());
            case 11 -> {
                int[] ints = (int[]) value.value();
                data.writeInt(ints.length);
                for (int v : ints) {
                    data.writeInt(v);
                }
            }
            case 12 -> {
                long[] longs = (long[]) value.value();
                data.writeInt(longs.length);
                for (long v : longs) {
                    data.writeLong(v);
                }
            }
            // Type ids outside 1 to 12 cannot be written, so a TagValue tagged 0 fails here.
            default -> throw new IOException("Unsupported tag type: " + value.type());
        }
    }

    private static String readString(DataInputStream data) throws IOException {
        // The length is unsigned, so it runs from 0 to 65535, the same limit writeString enforces.
        int length = data.readUnsignedShort();
        byte[] bytes = data.readNBytes(length);
        if (bytes.length != length) {
            throw new IOException("Unexpected EOF while reading string");
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream data, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The limit applies to encoded UTF-8 bytes, not characters, because the prefix is a 16-bit
        // unsigned length; for example, 30000 three-byte characters encode to 90000 bytes and are
        // rejected, while the message reports 30000.
        if (bytes.length > 65535) {
            throw new IOException("String too long for NBT: " + value.length());
        }
        // writeShort keeps the low 16 bits, which readUnsignedShort reads back as a value from 0
        // to 65535.
        data.writeShort(bytes.length);
        data.write(bytes);
    }
}
