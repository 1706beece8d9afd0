package net.minecraft;

/** Stand-in for the player inventory screen, with its recipe book and the button that opens it. */
public class class_490 extends class_465<Object> {
    private final class_507 recipeBook = new class_507();

    public class_490(class_742 player) {
        // The player is ignored here, while the game's inventory screen builds its screen handler
        // and inventory from it.
        super(class_2561.method_43470("Crafting"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        class_8029 pos = method_64509();
        method_37063(new class_4185(pos.comp_1193(), pos.comp_1194(), 20, 18, class_2561.method_43470("Recipe book"), button -> recipeBook.toggleOpen()));
    }

    protected class_8029 method_64509() {
        return new class_8029(field_2776 + 104, field_2800 + 22);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_2776 + 97, field_2800 + 8, 0x404040, false);
    }
}
