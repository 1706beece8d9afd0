package net.minecraft;

/** Stand-in for a packet codec: reads a value from a buffer and writes one to it. */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
