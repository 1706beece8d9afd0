package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/** Stand-in for the config-screen library: a named list of entries. */
public class ConfigCategory {
    private final class_2561 name;
    private final List<ConfigEntry<?>> entries = new ArrayList<>();

    ConfigCategory(class_2561 name) {
        this.name = name;
    }

    public ConfigCategory addEntry(ConfigEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    class_2561 name() {
        return name;
    }

    List<ConfigEntry<?>> entries() {
        return entries;
    }
}
