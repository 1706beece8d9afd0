package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for a player entity on the client: the local player, or another one in view. */
public class class_746 extends class_742 {
    public class_746(GameProfile profile) {
        super(profile);
    }
}
