/*
 * Checks the mod payload's wire format through its CODEC, encoding into a class_2540 buffer and
 * decoding its bytes back, for each kind and for an unknown leading tag.
 */
package com.solbeza.mod.fabric.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

class SolbezaPayloadTest {
    private static SolbezaPayload roundTrip(SolbezaPayload payload) {
        class_2540 out = new class_2540();
        SolbezaPayload.CODEC.encode(out, payload);
        return SolbezaPayload.CODEC.decode(new class_2540(out.toByteArray()));
    }

    @Test
    void eachKindSurvivesTheWireWithItsTagAndLengths() {
        class_2540 out = new class_2540();
        SolbezaPayload.CODEC.encode(out, new SolbezaPayload(SolbezaPayload.Kind.MONEY_UPDATE, "5€", null));
        // After tag 0x11 for MONEY_UPDATE come 2 and 4, the char count and byte count of "5€",
        // then its 4 UTF-8 bytes.
        assertArrayEquals(new byte[] {0x11, 2, 4, '5', (byte) 0xE2, (byte) 0x82, (byte) 0xAC}, out.toByteArray());

        assertEquals("5€", roundTrip(new SolbezaPayload(SolbezaPayload.Kind.MONEY_UPDATE, "5€", null)).money());
        SolbezaPayload group = roundTrip(new SolbezaPayload(SolbezaPayload.Kind.GROUP_UPDATE, null, "{\"groupName\":\"" + "x".repeat(200) + "\"}"));
        assertEquals(SolbezaPayload.Kind.GROUP_UPDATE, group.kind());
        // 16 chars of JSON around 200 x's give 216.
        assertEquals(216, group.groupJson().length());
        SolbezaPayload request = roundTrip(new SolbezaPayload(SolbezaPayload.Kind.REQUEST, null, null));
        assertEquals(SolbezaPayload.Kind.REQUEST, request.kind());
    }

    @Test
    void anUnknownTagIsABareRequest() {
        // 0x7F matches no kind, so decoding falls back to REQUEST with money null, though bytes
        // follow the tag.
        SolbezaPayload payload = SolbezaPayload.CODEC.decode(new class_2540(new byte[] {0x7F, 1, 2}));
        assertEquals(SolbezaPayload.Kind.REQUEST, payload.kind());
        assertNull(payload.money());
    }
}
