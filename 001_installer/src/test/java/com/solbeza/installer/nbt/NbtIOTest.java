/*
 * Checks the NBT reader and writer: a round trip of every tag type with key order kept, hand-built
 * uncompressed files both well formed and broken, the string length limit on write, and ListTag's
 * element-type checks. Raw files are built by writing bytes through a DataOutputStream into
 * tmp/raw.dat, so each malformed case controls every byte.
 */
package com.solbeza.installer.nbt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NbtIOTest {
    @TempDir
    Path tmp;

    @Test
    void everyTagTypeSurvivesARoundTripInOrder() throws IOException {
        CompoundTag root = new CompoundTag();
        root.putByte("b", (byte) -3);
        // Tag ids follow NBT numbering: 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte array,
        // 11 int array, 12 long array, and 10 for compounds and the list's elements.
        root.put("s", new TagValue((byte) 2, (short) 300));
        root.put("i", new TagValue((byte) 3, 70000));
        root.put("l", new TagValue((byte) 4, 1L << 40));
        root.put("f", new TagValue((byte) 5, 1.5f));
        root.put("d", new TagValue((byte) 6, 2.25));
        root.put("ba", new TagValue((byte) 7, new byte[] {1, 2}));
        root.putString("str", "héllo");
        ListTag list = new ListTag((byte) 10);
        list.addCompound(new CompoundTag());
        root.putList("list", list);
        root.put("ia", new TagValue((byte) 11, new int[3000]));
        root.put("la", new TagValue((byte) 12, new long[] {5, 6}));
        // A null value is dropped on write, so the key is absent after reading while the other
        // keys keep their insertion order.
        root.put("skipped", null);
        Path file = tmp.resolve("a.dat");
        NbtIO.write(file, new NamedTag("root", root));

        NamedTag read = NbtIO.read(file);
        CompoundTag tag = read.tag();
        assertEquals("root", read.name());
        assertEquals((byte) -3, tag.getByte("b"));
        assertEquals(70000, tag.get("i").value());
        assertEquals(1L << 40, tag.get("l").value());
        assertEquals("héllo", tag.getString("str"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) tag.get("ba").value());
        assertEquals(3000, ((int[]) tag.get("ia").value()).length);
        assertEquals(10, tag.getList("list").elementType());
        assertFalse(tag.entries().containsKey("skipped"));
        assertEquals(java.util.List.of("b", "s", "i", "l", "f", "d", "ba", "str", "list", "ia", "la"), java.util.List.copyOf(tag.entries().keySet()));
        // getString on a byte entry gives null instead of throwing.
        assertNull(tag.getString("b"), "a key of another type reads as absent");
    }

    private Path raw(IOWriter writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.write(new DataOutputStream(bytes));
        return Files.write(tmp.resolve("raw.dat"), bytes.toByteArray());
    }

    private interface IOWriter {
        void write(DataOutputStream out) throws IOException;
    }

    @Test
    void uncompressedFilesAreReadAndBadOnesRejected() throws IOException {
        CompoundTag tag = NbtIO.read(raw(out -> {
            // Root compound id with an empty name, then a string tag (8) with key "k" and value
            // "v", each length-prefixed, then end tag 0 closing the compound.
            out.writeByte(10);
            out.writeShort(0);
            out.writeByte(8);
            out.writeShort(1);
            out.writeByte('k');
            out.writeShort(1);
            out.writeByte('v');
            out.writeByte(0);
        })).tag();
        assertEquals("v", tag.getString("k"));

        // Each broken file must fail as IOException: a root that is not a compound, a compound
        // with no end tag and an int array of length -1.
        assertThrows(IOException.class, () -> NbtIO.read(raw(out -> out.writeByte(8))), "root not a compound");
        assertThrows(IOException.class, () -> NbtIO.read(raw(out -> {
            out.writeByte(10);
            out.writeShort(0);
        })), "compound never ended");
        assertThrows(IOException.class, () -> NbtIO.read(raw(out -> {
            out.writeByte(10);
            out.writeShort(0);
            out.writeByte(11);
            out.writeShort(0);
            out.writeInt(-1);
        })), "negative array length");
        assertTrue(assertThrows(IOException.class, () -> NbtIO.read(raw(out -> {
            out.writeByte(10);
            out.writeShort(0);
            // 600 nested compounds, none closed, trip the reader's nesting limit, whose message
            // names depth.
            for (int i = 0; i < 600; i++) {
                out.writeByte(10);
                out.writeShort(0);
            }
        }))).getMessage().contains("depth"));
    }

    @Test
    void stringsOverTheByteLimitAreRejectedOnWrite() {
        CompoundTag root = new CompoundTag();
        // Each é takes two bytes in modified UTF-8, so 40000 of them give 80000 bytes, more than
        // the 65535 an unsigned short length can hold, even though the string has only 40000
        // chars.
        root.putString("s", "é".repeat(40000));
        assertThrows(IOException.class, () -> NbtIO.write(tmp.resolve("b.dat"), new NamedTag("", root)));
    }

    @Test
    void listsKeepTheirElementType() {
        ListTag list = new ListTag((byte) 8);
        // A string list refuses a byte value with IllegalArgumentException and refuses addCompound
        // with IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> list.add(new TagValue((byte) 1, (byte) 1)));
        assertThrows(IllegalStateException.class, () -> list.addCompound(new CompoundTag()));
    }
}
