package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

/** Stand-in for the mod menu API: builds a mod's settings screen. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
