package net.minecraft;

/** Stand-in for the in-game HUD; the loader API hooks its render to fire the HUD event. */
public class class_329 {
    private final class_338 chatHud = new class_338();

    public class_338 method_1743() {
        return chatHud;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
    }
}
