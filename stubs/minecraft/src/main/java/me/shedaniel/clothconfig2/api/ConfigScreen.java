package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Stand-in for the config-screen library's settings screen: each entry's name with a text field,
 * or an on/off button, and Save and Cancel. Save hands every value to its save consumer, then runs
 * the saving runnable, and returns to the parent screen.
 */
class ConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final List<class_339> fields = new ArrayList<>();

    ConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void method_25426() {
        fields.clear();
        int y = 30;
        for (ConfigEntry<?> entry : entries()) {
            if (entry.toggle()) {
                // The button shows true or false and flips when clicked, where Cloth Config labels
                // its toggles Yes and No.
                fields.add(method_37063(new class_4185(160, y, 60, 20, class_2561.method_43470(entry.initialText()),
                        button -> button.method_25355(class_2561.method_43470(String.valueOf(!Boolean.parseBoolean(button.method_25369().getString())))))));
            } else {
                class_342 field = new class_342(field_22793, 160, y, 240, 20, entry.name());
                field.method_1852(entry.initialText());
                fields.add(method_37063(field));
            }
            y += 24;
        }
        method_37063(new class_4185(field_22789 / 2 - 105, field_22790 - 26, 100, 20, class_2561.method_43470("Save"), button -> save()));
        method_37063(new class_4185(field_22789 / 2 + 5, field_22790 - 26, 100, 20, class_2561.method_43470("Cancel"), button -> method_25419()));
    }

    private List<ConfigEntry<?>> entries() {
        List<ConfigEntry<?>> entries = new ArrayList<>();
        categories.forEach(category -> entries.addAll(category.entries()));
        return entries;
    }

    private String text(class_339 field) {
        return field instanceof class_342 textField ? textField.method_1882() : ((class_4185) field).method_25369().getString();
    }

    private void save() {
        List<ConfigEntry<?>> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            // Cloth Config keeps Save disabled while any entry shows an error. Here a bad value is
            // found only on Save and logged, and the entries before it have already been saved.
            try {
                entries.get(i).save(text(fields.get(i)));
            } catch (RuntimeException e) {
                System.out.println("[config] " + entries.get(i).name().getString() + ": invalid value \"" + text(fields.get(i)) + "\"");
                return;
            }
        }
        savingRunnable.run();
        method_25419();
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51439(field_22793, field_22785, 10, 8, 0xFFFFFF, true);
        int y = 36;
        for (ConfigEntry<?> entry : entries()) {
            context.method_51439(field_22793, entry.name(), 10, y, 0xFFFFFF, false);
            y += 24;
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
