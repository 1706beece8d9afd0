package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for the config-screen library: starts text, number and on/off entries. */
public class ConfigEntryBuilder {
    public FieldBuilder<String> startStrField(class_2561 name, String value) {
        return new FieldBuilder<>(name, value, text -> text, false);
    }

    public FieldBuilder<Integer> startIntField(class_2561 name, int value) {
        return new FieldBuilder<>(name, value, text -> Integer.valueOf(text.trim()), false);
    }

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) {
        return new FieldBuilder<>(name, value, Boolean::valueOf, true);
    }

    /** One entry's name, starting value, how its text is read back, and what saving hands it to. */
    public static class FieldBuilder<T> {
        private final class_2561 name;
        private final T value;
        private final Function<String, T> parser;
        private final boolean toggle;
        private Consumer<T> saveConsumer = value -> { };

        FieldBuilder(class_2561 name, T value, Function<String, T> parser, boolean toggle) {
            this.name = name;
            this.value = value;
            this.parser = parser;
            this.toggle = toggle;
        }

        public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        /** The stand-in has no mouse hover, so a tooltip is never shown. */
        public FieldBuilder<T> setTooltip(class_2561 tooltip) {
            return this;
        }

        public ConfigEntry<T> build() {
            return new ConfigEntry<>(name, String.valueOf(value), parser, saveConsumer, toggle);
        }
    }
}
