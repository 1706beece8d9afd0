package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;

/** Stand-in for the loader API's packet sender: sends a payload over a connection. */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(class_8710 payload);
}
