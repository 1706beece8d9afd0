/*
 * Defines one network payload that holds a bare request, a money string or a group JSON string,
 * plus a codec that writes a one-byte tag followed by the body that goes with it. registerTypes
 * adds the same ID and codec for both directions of the play phase, so it has to run before either
 * side sends or receives this payload.
 */
package com.solbeza.mod.fabric.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class SolbezaPayload implements class_8710 {

    /**
     * Both directions use this one ID, so client and server must agree on the "solbeza:main"
     * identifier.
     */
    public static final class_8710.class_9154<SolbezaPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("solbeza", "main"));

    /**
     * Kind decides which string field carries data: money for MONEY_UPDATE, groupJson for
     * GROUP_UPDATE, neither for REQUEST; the unused field stays null.
     */
    public enum Kind { REQUEST, MONEY_UPDATE, GROUP_UPDATE }
    private final Kind kind;
    private final String money;
    private final String groupJson;

    public SolbezaPayload(Kind kind, String money, String groupJson) {
        this.kind = kind;
        this.money = money;
        this.groupJson = groupJson;
    }

    public Kind kind() { return kind; }
    public String money() { return money; }
    public String groupJson() { return groupJson; }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static final class_9139<class_2540, SolbezaPayload> CODEC = new class_9139<>() {
        @Override
        public SolbezaPayload decode(class_2540 buf) {
            // Tags 0x01, 0x11 and 0x21 mirror the ones encode writes; any other tag falls through
            // to a plain REQUEST rather than throwing.
            int type = buf.readUnsignedByte();
            if (type == 0x01) {
                return new SolbezaPayload(Kind.REQUEST, null, null);
            } else if (type == 0x11) {
                // A length is decoded before the string and passed to the string read.
                int len = class_9135.field_48550.decode(buf);
                String money = buf.method_10800(len);
                return new SolbezaPayload(Kind.MONEY_UPDATE, money, null);
            } else if (type == 0x21) {
                int len = class_9135.field_48550.decode(buf);
                String json = buf.method_10800(len);
                return new SolbezaPayload(Kind.GROUP_UPDATE, null, json);
            }
            return new SolbezaPayload(Kind.REQUEST, null, null);
        }

        @Override
        public void encode(class_2540 buf, SolbezaPayload value) {
            // If kind is MONEY_UPDATE or GROUP_UPDATE but its string is null, no branch runs and
            // nothing, not even a tag, is written.
            if (value.kind == Kind.REQUEST) {
                buf.method_52997(0x01);
            } else if (value.kind == Kind.MONEY_UPDATE && value.money != null) {
                buf.method_52997(0x11);
                class_9135.field_48550.encode(buf, value.money.length());
                buf.method_10814(value.money);
            } else if (value.kind == Kind.GROUP_UPDATE && value.groupJson != null) {
                buf.method_52997(0x21);
                class_9135.field_48550.encode(buf, value.groupJson.length());
                buf.method_10814(value.groupJson);
            }
        }
    };

    /**
     * With one ID and codec in both playS2C and playC2S, either side can send any Kind.
     */
    public static void registerTypes() {
        PayloadTypeRegistry.playS2C().register(ID, CODEC);
        PayloadTypeRegistry.playC2S().register(ID, CODEC);
    }
}
