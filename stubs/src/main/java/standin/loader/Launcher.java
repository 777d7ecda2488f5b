// Stand-in for Fabric Loader's launch: applies the mod's mixin configs with the real Mixin, then starts the
// stand-in client (standin.host.Host) and the mod through the transforming class loader.
package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static TransformingClassLoader loader;

    private Launcher() {}

    /** Start command: boots the client and the mod, runs the optional driver class, then plays until stdin closes. */
    public static void main(String[] args) throws Throwable {
        boot();
        if (args.length > 0) {
            Runnable driver = (Runnable) Class.forName(args[0], true, loader).getDeclaredConstructor().newInstance();
            driver.run();
        }
        call("standin.host.Host", "loop");
    }

    /** Runs a static no-argument method of a test or driver class inside the game's class loader. */
    public static void inGame(Class<?> owner, String method) throws Throwable {
        boot();
        Thread.currentThread().setContextClassLoader(loader);
        call(owner.getName(), method);
    }

    /** Loads the mod once per JVM, as Fabric Loader does at game start. */
    public static synchronized void boot() throws Throwable {
        if (loader != null) return;
        loader = new TransformingClassLoader(Launcher.class.getClassLoader());
        MixinHostService.loader = loader;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        JsonObject mod = readModJson();
        // Each entry must be a plain string; Fabric Loader also accepts objects with config and
        // environment, which would throw here.
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        MixinHostService service = (MixinHostService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        loader.transformer = service.createTransformer();
        Thread.currentThread().setContextClassLoader(loader);
        call("standin.host.Host", "start");
    }

    static JsonObject readModJson() throws Exception {
        // Only one fabric.mod.json is read, the first on the classpath, while Fabric Loader reads
        // every mod's.
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("no fabric.mod.json on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void call(String className, String method) throws Throwable {
        var m = Class.forName(className, true, loader).getDeclaredMethod(method);
        m.setAccessible(true);
        try {
            m.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
