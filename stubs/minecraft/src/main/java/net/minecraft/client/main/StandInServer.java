package net.minecraft.client.main;

import java.util.HexFormat;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9135;

/**
 * Stand-in for the game server on the other end of the connection. It prints every chat line,
 * command and payload the client sends, and sends the Solbeza channel's money and group updates
 * as bytes: a tag byte (0x11 money, 0x21 group), the text's char count as a var-int, then the text.
 */
public class StandInServer {
    public static final class_2960 CHANNEL = class_2960.method_60655("solbeza", "main");

    private final class_310 client;

    public StandInServer(class_310 client) {
        this.client = client;
    }

    public void receiveChat(String message) {
        System.out.println("[server] chat: " + message);
    }

    public void receiveCommand(String command) {
        System.out.println("[server] command: " + command);
    }

    public void receivePayload(class_2960 id, byte[] data) {
        System.out.println("[server] payload " + id + ": " + HexFormat.ofDelimiter(" ").formatHex(data));
    }

    public void sendMoneyUpdate(String money) {
        send(0x11, money);
    }

    public void sendGroupUpdate(String groupJson) {
        send(0x21, groupJson);
    }

    private void send(int tag, String text) {
        if (client.method_1562() == null) {
            System.out.println("[server] not connected");
            return;
        }
        class_2540 buf = new class_2540();
        buf.method_52997(tag);
        class_9135.field_48550.encode(buf, text.length());
        buf.method_10814(text);
        client.method_1562().onCustomPayload(CHANNEL, buf.toByteArray());
    }
}
