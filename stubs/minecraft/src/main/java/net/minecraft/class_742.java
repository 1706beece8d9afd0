package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for a client-side player: its game profile, status effects and skin textures. */
public abstract class class_742 {
    private final GameProfile profile;
    private final Collection<class_1293> effects = new ArrayList<>();

    protected class_742(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public Collection<class_1293> method_6026() {
        return effects;
    }

    /** The tab-list entry's skin when the player is listed, else the skin provider's. */
    public class_8685 method_52814() {
        class_310 client = class_310.method_1551();
        class_640 entry = client.method_1562() == null ? null : client.method_1562().method_2871(profile.getId());
        return entry != null ? entry.method_52810() : client.method_1582().method_52862(profile);
    }
}
