package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for a packet buffer: written bytes, or bytes to read from the start. */
public class class_2540 {
    /**
     * Writes never become readable here, unlike the game's single buffer, which reads back what
     * was written.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final byte[] readable;
    private int readerIndex;

    public class_2540() {
        this(new byte[0]);
    }

    public class_2540(byte[] readable) {
        this.readable = readable;
    }

    public byte readByte() {
        if (readerIndex >= readable.length) {
            throw new IndexOutOfBoundsException("No byte left to read at index " + readerIndex);
        }
        return readable[readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public class_2540 method_52997(int value) {
        written.write(value);
        return this;
    }

    /** A var-int count of UTF-8 bytes, then the bytes; longer than maxLength chars is an error. */
    public String method_10800(int maxLength) {
        int length = class_9135.field_48550.decode(this);
        // Errors here are IllegalStateException, where the game throws Netty's DecoderException.
        if (length < 0 || readerIndex + length > readable.length) {
            throw new IllegalStateException("Bad string length " + length);
        }
        String value = new String(readable, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("String longer than allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        class_9135.field_48550.encode(this, bytes.length);
        written.writeBytes(bytes);
        return this;
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }
}
