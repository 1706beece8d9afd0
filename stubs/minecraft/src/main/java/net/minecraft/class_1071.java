package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for the skin provider: offline, every profile gets the default skin. */
public class class_1071 {
    private static final class_2960 DEFAULT_SKIN = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

    public class_8685 method_52862(GameProfile profile) {
        return new class_8685(DEFAULT_SKIN);
    }
}
