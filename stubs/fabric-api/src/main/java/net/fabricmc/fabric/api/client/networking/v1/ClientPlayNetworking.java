package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Stand-in for the loader API's client networking: payload receivers and sending. */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    /** False when the id already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /** Encodes the payload with its client-to-server codec and sends the bytes to the server. */
    public static void send(class_8710 payload) {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection == null) {
            throw new IllegalStateException("Cannot send payloads while not in game");
        }
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_2540, class_8710> codec = PayloadTypeRegistry.playC2S().get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for sending");
        }
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        connection.sendCustomPayload(id, buf.toByteArray());
    }

    /**
     * Decodes bytes from the server with the id's server-to-client codec and hands the payload to
     * its receiver. False when the id has no codec or no receiver.
     */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_2960 id, byte[] data) {
        class_9139<class_2540, class_8710> codec = PayloadTypeRegistry.playS2C().get(id);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (codec == null || handler == null) {
            return false;
        }
        handler.receive(codec.decode(new class_2540(data)), class_310::method_1551);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
