/*
 * Supplies the mod-menu settings screen for three SolbezaConfig values: money endpoint, poll
 * interval and prefix-on-send. The factory builds a fresh screen each time it is opened, so each
 * field starts from whatever the static value holds at that moment. statsEndpoint has no entry
 * here and can only change through the file that SolbezaConfig.load reads.
 */
package com.solbeza.mod.fabric.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;

/**
 * Builds the screen from the current static values. Edits reach SolbezaConfig only through the save
 * consumers.
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The lambda receives the screen to return to, which is passed to setParentScreen below.
        return parent -> {
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_43470("Solbeza Config"));

            ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
            ConfigEntryBuilder eb = builder.entryBuilder();

            general.addEntry(eb.startStrField(class_2561.method_43470("Money Endpoint"), SolbezaConfig.moneyEndpoint)
                    .setSaveConsumer(val -> SolbezaConfig.moneyEndpoint = val)
                    .setTooltip(class_2561.method_43470("URL for the money API"))
                    .build());

            // The save consumer clamps the value: entering 500 stores 1000, while 3000 is stored
            // unchanged.
            general.addEntry(eb.startIntField(class_2561.method_43470("Poll Interval (ms)"), SolbezaConfig.pollIntervalMs)
                    .setSaveConsumer(val -> SolbezaConfig.pollIntervalMs = Math.max(1000, val))
                    .setTooltip(class_2561.method_43470("HTTP poll interval while inventory is open"))
                    .build());

            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Prefix on Send"), SolbezaConfig.prefixOnSend)
                    .setSaveConsumer(val -> SolbezaConfig.prefixOnSend = val)
                    .setTooltip(class_2561.method_43470("Apply c/g at send time instead of editing input"))
                    .build());

            // Writes solbeza.json when the screen's changes are saved.
            builder.setSavingRunnable(SolbezaConfig::save);
            // Each call builds a new screen, so edits left unsaved on an earlier screen are not
            // carried over.
            return builder.build();
        };
    }
}
