package com.terraformersmc.modmenu.api;

/** Stand-in for the mod menu API: what a mod's "modmenu" entrypoint offers. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
