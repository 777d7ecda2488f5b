// Stand-in for Fabric Loader's knot class loader: child-first, passes game and mod classes through Mixin.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Child-first loader: defines game, mod and driver classes itself, passing their bytes through Mixin. */
public final class TransformingClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }
    /** These come from the parent: the JDK, Mixin and its libraries, LWJGL, JOML, JUnit and this loader. */
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.",
        "standin.loader.", "org.lwjgl.", "org.joml.", "org.junit.", "org.opentest4j.", "org.apiguardian."
    };
    volatile IMixinTransformer transformer;

    public TransformingClassLoader(ClassLoader parent) { super("standin", parent); }

    byte[] readClassBytes(String internalName) throws IOException {
        try (InputStream in = getParent().getResourceAsStream(internalName + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try { bytes = readClassBytes(name.replace('.', '/')); } catch (IOException e) { throw new ClassNotFoundException(name, e); }
                bytes = transformer.transformClassBytes(name, name, bytes);
                if (bytes == null) throw new ClassNotFoundException(name);
                // The class is defined with no code source or protection domain. Fabric Loader's
                // Knot instead defines each class with the code source of the jar or directory it
                // came from.
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
