package net.minecraft;

/** Stand-in for the chat HUD: added messages are printed. */
public class class_338 {
    public void method_1812(class_2561 message) {
        System.out.println("[chat] " + message.getString());
    }
}
