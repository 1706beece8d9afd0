package net.minecraft;

/** Stand-in for the recipe book widget: open or closed. */
public class class_507 {
    private boolean open;

    public boolean method_2605() {
        return open;
    }

    void toggleOpen() {
        open = !open;
    }
}
