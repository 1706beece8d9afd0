/*
 * Swaps in a replacement skin for any player whose name has an override in SkinManagerFabric,
 * working on the value the game's getSkinTextures has already produced. From that result it reads
 * the cape, elytra and emissive textures and two flags reflectively. It then builds a new object
 * of the same type with the override as the skin and those values carried over, trying
 * constructors of six, five, four or one parameters. A failure at any step leaves the original
 * return value in place.
 */
package com.solbeza.mod.fabric.mixin;

import com.solbeza.mod.fabric.SkinManagerFabric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.class_2960;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class MixinAbstractClientPlayerEntity {

    /**
     * The hook runs at RETURN so the original result exists to copy from; cancellable is needed
     * for setReturnValue to replace it.
     */
    @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
    private void solbeza$overrideSkinTextures(CallbackInfoReturnable<Object> cir) {
        try {
            class_742 self = (class_742)(Object)this;
            // A null from method_7334() yields a null name, which returns early below just as an
            // empty name does.
            String name = self.method_7334() != null ? self.method_7334().getName() : null;
            if (name == null || name.isEmpty()) return;

            // A null result means this name has no override, so returning here keeps the game's
            // skin.
            class_2960 skinOverride = SkinManagerFabric.getOverrideByName(name);
            if (skinOverride == null) return;

            Object ret = cir.getReturnValue();
            // Without the original object there are no cape or flag values to carry over, so
            // nothing is replaced.
            if (ret == null) return;

            // The game's skin-texture type (class_8685) is loaded by name and read reflectively.
            // Each accessor that is missing or fails leaves its default below: null textures and
            // true flags.
            Class<?> stCls = Class.forName("net.minecraft.class_8685");

            class_2960 capeTex = null, elytraTex = null, emissiveTex = null;
            boolean usesMojangChecker = true;
            boolean secure = true;
            try {
                Method mCape = stCls.getMethod("capeTexture");
                capeTex = (class_2960) mCape.invoke(ret);
            } catch (Throwable ignored) {}
            try {
                Method mElytra = stCls.getMethod("elytraTexture");
                elytraTex = (class_2960) mElytra.invoke(ret);
            } catch (Throwable ignored) {}
            try {
                Method mEmissive = stCls.getMethod("emissiveTexture");
                emissiveTex = (class_2960) mEmissive.invoke(ret);
            } catch (Throwable ignored) {}
            try {
                Method mUsesMojangChecker = stCls.getMethod("usesMojangChecker");
                usesMojangChecker = (Boolean) mUsesMojangChecker.invoke(ret);
            } catch (Throwable ignored) {}
            try {
                Method mSecure = stCls.getMethod("secure");
                secure = (Boolean) mSecure.invoke(ret);
            } catch (Throwable ignored) {}

            // Match whichever SkinTextures constructor shape this game version provides
            Object newSkinTextures = null;
            // Constructors are tried in the order getConstructors returns them, and the first
            // whose parameter types exactly match one of the shapes below is used. If several
            // would match, that order decides.
            for (Constructor<?> c : stCls.getConstructors()) {
                Class<?>[] cst = c.getParameterTypes();
                // A constructor that throws when invoked is skipped by the catch below, and the
                // loop goes on to the next one.
                try {
                    if (cst.length == 6
                            && cst[0] == class_2960.class && cst[1] == class_2960.class && cst[2] == class_2960.class
                            && cst[3] == class_2960.class && cst[4] == boolean.class && cst[5] == boolean.class) {
                        // The override takes the first slot, followed by cape, elytra and emissive
                        // textures, then usesMojangChecker and secure, in that order.
                        newSkinTextures = c.newInstance(skinOverride, capeTex, elytraTex, emissiveTex, usesMojangChecker, secure);
                        break;
                    }
                    if (cst.length == 5
                            && cst[0] == class_2960.class && cst[1] == class_2960.class && cst[2] == class_2960.class
                            && cst[3] == boolean.class && cst[4] == boolean.class) {
                        newSkinTextures = c.newInstance(skinOverride, capeTex, elytraTex, usesMojangChecker, secure);
                        break;
                    }
                    if (cst.length == 4
                            && cst[0] == class_2960.class && cst[1] == class_2960.class && cst[2] == class_2960.class
                            && cst[3] == boolean.class) {
                        // The four-parameter shape has no emissive texture and only one flag, and
                        // secure is the flag passed to it.
                        newSkinTextures = c.newInstance(skinOverride, capeTex, elytraTex, secure);
                        break;
                    }
                    if (cst.length == 1 && cst[0] == class_2960.class) {
                        // With the one-parameter shape, only the override is kept; the cape,
                        // elytra and flags read above are dropped.
                        newSkinTextures = c.newInstance(skinOverride);
                        break;
                    }
                } catch (Throwable ignored) {}
            }
            // If no constructor matched or every attempt threw, the return value is left
            // untouched.
            if (newSkinTextures != null) {
                cir.setReturnValue(newSkinTextures);
            }
        } catch (Throwable ignored) {
        }
    }
}
