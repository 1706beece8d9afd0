package net.minecraft;

/** Stand-in for the game's basic packet codecs. */
public final class class_9135 {
    private class_9135() {
    }

    /** Var-int: seven bits a byte, low bits first, the high bit set while more bytes follow. */
    public static final class_9139<class_2540, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(class_2540 buf) {
            int value = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                byte b = buf.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IllegalStateException("VarInt too big");
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buf.method_52997((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buf.method_52997(v);
        }
    };
}
