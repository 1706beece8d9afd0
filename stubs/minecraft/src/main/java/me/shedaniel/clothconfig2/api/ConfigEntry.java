package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for the config-screen library: one setting, edited as text until saved. */
public record ConfigEntry<T>(class_2561 name, String initialText, Function<String, T> parser, Consumer<T> saveConsumer,
                             boolean toggle) {
    /** Hands the parsed text to the save consumer; text that does not parse throws. */
    void save(String text) {
        saveConsumer.accept(parser.apply(text));
    }
}
