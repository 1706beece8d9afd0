package net.fabricmc.loader.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Mod loader stand-in, its game class loader: the game's and the mods' classes, from the mod
 * jars or the class path, are defined here after the Mixin transformer has applied their mixins.
 * The loader itself, its libraries (Mixin, ASM, Gson) and the JDK come from the parent.
 */
final class KnotClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.", "net.fabricmc.api.", "net.fabricmc.loader.",
        "org.junit.", "org.opentest4j.", "org.apiguardian."};

    static {
        registerAsParallelCapable();
    }

    private IMixinTransformer transformer;

    KnotClassLoader(URL[] modJars, ClassLoader parent) {
        super(modJars, parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = isParentFirst(name) ? null : getRawBytes(name);
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, transformed, 0, transformed.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The class file as written, from a mod jar or else the class path; null when there is none. */
    byte[] getRawBytes(String name) {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) {
            url = getParent().getResource(path);
        }
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        }
    }
}
